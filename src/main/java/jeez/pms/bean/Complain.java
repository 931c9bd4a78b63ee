/*
 * Holds one complaint bill that Simple XML maps to a Bill element, together with fields the client
 * sets itself. Annotated fields are all optional and fall back to 0, false, null or their initial
 * value when absent. Unannotated fields are never read from XML and change only through their
 * setters: CustomerNumber, DealDate, UserID, TypeName, TypeID, Opinion, Process, IsDownLoad,
 * IsSubmit, Images and UserList. Nested elements are read into Type, ComplainItems and Voices
 * objects.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class Complain implements Serializable{

	/**
	 * A fixed version stamp keeps Java serialization accepting stored objects while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "BillNo", required = false)
	private String BillNo;

	@Element(name = "Date", required = false)
	private String Date;

	@Element(name = "ReqDate", required = false)
	private String ReqDate;

	@Element(name = "Content", required = false)
	private String Content;

	@Element(name = "Description", required = false)
	private String Description;

	@Element(name = "AproveStatusID", required = false)
	private int AproveStatusID;

	/**
	 * A primitive boolean, so an absent IsHandler element reads as false, the same as an explicit
	 * false.
	 */
	@Element(name = "IsHandler", required = false)
	private boolean IsHandler;

	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	@Element(name = "Phone", required = false)
	private String Phone;

	/**
	 * Bound to the Customer element, so the customer name arrives under that tag rather than under
	 * CustomerName.
	 */
	@Element(name = "Customer", required = false)
	private String CustomerName;

	/**
	 * Bound to the House element; getHouseNumber returns that element's text.
	 */
	@Element(name = "House", required = false)
	private String HouseNumber;

	private String CustomerNumber;

	private String DealDate;

	@Element(name = "MsgID", required = false)
	private int MsgID;
	
	private int UserID;
	
	/**
	 * TypeName and TypeID are kept apart from the type object read from the Type element, so
	 * setting one does not update the other.
	 */
	private String TypeName;
	
	private int TypeID;
	
	/**
	 * Read as a nested Type object, unlike CheckWork, where Type is a plain int.
	 */
	@Element(name = "Type", required = false)
	private Type type;
	
	@Element(name = "PropertyName", required = false)
	private String PropertyName;
	
	@Element(name = "PropertyID", required = false)
	private int PropertyID;
	
	/**
	 * ImportanceID, ImportanceName and the Importance int further down are three independent
	 * fields bound to three separate elements. A response may fill any of them and leave the rest
	 * at 0 or null.
	 */
	@Element(name = "ImportanceID", required = false)
	private int ImportanceID;
	
	@Element(name = "ImportanceName", required = false)
	private String ImportanceName;
	
	
	
	private String Opinion;
	
	private String Process;
	
	public String getOpinion() {
		return Opinion;
	}

	public void setOpinion(String opinion) {
		Opinion = opinion;
	}

	public String getProcess() {
		return Process;
	}

	public void setProcess(String process) {
		Process = process;
	}
	
	public void setID(int id){
		ID = id;
	}
	
	public int getID(){
		return ID;
	}
	
	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getDealDate() {
		return DealDate;
	}

	public void setDealDate(String dealDate) {
		DealDate = dealDate;
	}


	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getCustomerNumber() {
		return CustomerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		CustomerNumber = customerNumber;
	}

	public String getHouseNumber() {
		return HouseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}

	public int getAproveStatusID() {
		return AproveStatusID;
	}

	public void setAproveStatusID(int aproveStatusID) {
		AproveStatusID = aproveStatusID;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getReqDate() {
		return ReqDate;
	}

	public void setReqDate(String reqDate) {
		ReqDate = reqDate;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}
	/**
	 * A plain boolean that defaults to false and has no XML binding, so only setIsDownLoad changes
	 * it.
	 */
	private boolean IsDownLoad;
	
	public boolean isIsDownLoad() {
		return IsDownLoad;
	}

	public void setIsDownLoad(boolean isDownLoad) {
		IsDownLoad = isDownLoad;
	}

	public boolean isIsHandler() {
		return IsHandler;
	}

	public void setIsHandler(boolean isHandler) {
		IsHandler = isHandler;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * A primitive here, so it reads false until it is set, unlike the nullable Boolean of the same
	 * name in CheckWork.
	 */
	private boolean IsSubmit;

	public boolean isIsSubmit() {
		return IsSubmit;
	}

	public void setIsSubmit(boolean isSubmit) {
		IsSubmit = isSubmit;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Starts null and nothing in this class creates the list, so callers must set it before
	 * iterating over getImages.
	 */
	private List<Accessory> Images;
	
	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	private String UserList;
	
	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

	/**
	 * Null whenever the Items element is absent or nothing has been set, so callers check
	 * getComplainItems before reading from it.
	 */
	@Element(name = "Items", required = false)
	private ComplainItems complainItems;

	public ComplainItems getComplainItems() {
		return complainItems;
	}

	public void setComplainItems(ComplainItems complainItems) {
		this.complainItems = complainItems;
	}
	
	/**
	 * Starts as an empty Voices, so a newly built complaint returns a non-null object from
	 * getVoices.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();
	
	@Element(name = "Importance", required = false)
	private int Importance;
	
	public int getImportance() {
		return Importance;
	}

	public void setImportance(int importance) {
		Importance = importance;
	}
	
	public void setVoices(Voices _voices){
		voices = _voices;
	}
	
	public Voices getVoices(){
		return voices;
	}
	
	public int getPropertyID() {
		return PropertyID;
	}

	public void setPropertyID(int propertyID) {
		PropertyID = propertyID;
	}

	public String getPropertyName() {
		return PropertyName;
	}

	public void setPropertyName(String propertyName) {
		PropertyName = propertyName;
	}

	public int getImportanceID() {
		return ImportanceID;
	}

	public void setImportanceID(int importanceID) {
		ImportanceID = importanceID;
	}

	public String getImportanceName() {
		return ImportanceName;
	}

	public void setImportanceName(String importanceName) {
		ImportanceName = importanceName;
	}
	
}
