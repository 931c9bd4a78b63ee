/*
 * Holds one check-work record that the Simple XML framework maps to a Data element, along with
 * client-side fields that have no annotation and so never appear in the XML. Every mapped element
 * is optional, so a missing element leaves its field at 0, null or its initial value. CheckWorks
 * reads many of these records from one response.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CheckWork implements Serializable {

	/**
	 * This is the field bound to the ID element, and getID and setID reach it; it is separate from
	 * _id and _ID below.
	 */
	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Case", required = false)
	private String Case;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	/**
	 * Bound to the Description element rather than to an element named Memo, so getMemo returns
	 * the Description text.
	 */
	@Element(name = "Description", required = false)
	private String Memo;

	@Element(name = "Date", required = false)
	private String Date;

	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;

	@Element(name = "Type", required = false)
	private int Type;

	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	@Element(name = "BillNo", required = false)
	private String BillNo;

	@Element(name = "OrgNumber", required = false)
	private String OrgNumber;

	private String OrgName;
	
	@Element(name = "AproveStatusID", required = false)
	private int AproveStatusID;

	@Element(name = "MsgID", required = false)
	private int MsgID;
	
	@Element(name="Result",required=false)
	private String Result;
	
	/**
	 * A Boolean object, not a primitive, so it stays null until setIsSubmit is called, and
	 * unboxing it before then throws a NullPointerException.
	 */
	private Boolean IsSubmit;

	private String TypeName;

	/**
	 * Starts as an empty Voices, so a new object returns a non-null value from getVoices;
	 * setVoices can still replace it with null.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();
	
	public void setVoices(Voices _voices) {
		voices = _voices;
	}

	public Voices getVoices() {
		return voices;
	}
	
	/**
	 * The int fields _id, _ID and ID are independent, so setting one never changes the others.
	 */
	private int _id;

	private int _ID;

	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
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

	public int getAproveStatusID() {
		return AproveStatusID;
	}

	public void setAproveStatusID(int aproveStatusID) {
		AproveStatusID = aproveStatusID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getOrgNumber() {
		return OrgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		OrgNumber = orgNumber;
	}

	public String getCase() {
		return Case;
	}

	public void setCase(String case1) {
		Case = case1;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	private List<Accessory> Images;

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public Boolean getIsSubmit() {
		return IsSubmit;
	}

	public void setIsSubmit(Boolean isSubmit) {
		IsSubmit = isSubmit;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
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

}
