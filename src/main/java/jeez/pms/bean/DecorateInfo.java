/*
 * Maps one fitment record from an Item element: house, bill, customer, company, type and request
 * fields, a nested Details list of DecorateItem, and a Voices element. Every mapped element is
 * optional, so missing ints read as 0 and missing strings as null. voices starts as an empty
 * Voices, which stays in place when the XML has no Voices element. As a result, getVoices returns
 * null only if setVoices was given null. Images and UserList have no annotation and are filled
 * only by code that calls their setters.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class DecorateInfo {

	@Element(name = "HouseID", required = false)
	private int HouseID;
	/**
	 * The HouseNumber element is stored in HouseCode and read through getHouseCode.
	 */
	@Element(name = "HouseNumber", required = false)
	private String HouseCode;
	@Element(name = "BillNo", required = false)
	private String BillNo;
	@Element(name = "CustomerName", required = false)
	private String CustomerName;
	/**
	 * Kept as the raw text of the Date element; no date parsing happens here.
	 */
	@Element(name = "Date", required = false)
	private String Date;
	@Element(name = "FitmentCompanyName", required = false)
	private String FitmentCompanyName;
	@Element(name = "FitmentRequestID", required = false)
	private int FitmentRequestID;
	@Element(name = "RespondPerson", required = false)
	private String RespondPerson;
	@Element(name = "CustomerPhone", required = false)
	private String CustomerPhone;
	@Element(name = "LinkPhone", required = false)
	private String LinkPhone;
	/**
	 * An int, so an absent FitmentType element and a type of 0 read the same.
	 */
	@Element(name = "FitmentType", required = false)
	private int FitmentType;
	@Element(name = "FitmentProject", required = false)
	private String FitmentProject;
	/**
	 * The Content element fills Description, reached by getDescription and setDescription.
	 */
	@Element(name = "Content", required = false)
	private String Description;
	/**
	 * The element name spells Firmid with a lower-case "id", matching getFitmentFirmid; the XML
	 * must use that exact spelling.
	 */
	@Element(name = "FitmentFirmid", required = false)
	private int FitmentFirmid;
	@Element(name = "CustomerID", required = false)
	private int CustomerID;
	@Element(name = "OwnerCustomerNatureID", required = false)
	private int OwnerCustomerNatureID;
	@Element(name = "FitmentRequest", required = false)
	private String FitmentRequest;
	/**
	 * Nested Details element; it is null when absent, so callers must check it before calling
	 * getList.
	 */
	@Element(name = "Details", required = false)
	private DecorateItems decorateItems;
	/**
	 * Lower-case element name, unlike the OwnerCustomerNatureID element above it. Simple XML
	 * matches names exactly, so both spellings must appear as written.
	 */
	@Element(name = "ownercustomernatureName", required = false)
	private String ownercustomernatureName;

	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();

	/**
	 * Outside the XML mapping; holds Accessory entries attached in code and stays null until
	 * setImages is called.
	 */
	private List<Accessory> Images;
	/**
	 * Plain string outside the XML mapping, set only through setUserList.
	 */
	private String UserList;

	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public int getFitmentRequestID() {
		return FitmentRequestID;
	}

	public void setFitmentRequestID(int fitmentRequestID) {
		FitmentRequestID = fitmentRequestID;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public int getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getCustomerPhone() {
		return CustomerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		CustomerPhone = customerPhone;
	}

	public String getLinkPhone() {
		return LinkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
	}

	public int getOwnerCustomerNatureID() {
		return OwnerCustomerNatureID;
	}

	public void setOwnerCustomerNatureID(int ownerCustomerNatureID) {
		OwnerCustomerNatureID = ownerCustomerNatureID;
	}

	public String getOwnercustomernatureName() {
		return ownercustomernatureName;
	}

	public void setOwnercustomernatureName(String ownercustomernatureName) {
		this.ownercustomernatureName = ownercustomernatureName;
	}

	public int getFitmentType() {
		return FitmentType;
	}

	public void setFitmentType(int fitmentType) {
		FitmentType = fitmentType;
	}

	public int getFitmentFirmid() {
		return FitmentFirmid;
	}

	public void setFitmentFirmid(int fitmentFirmid) {
		FitmentFirmid = fitmentFirmid;
	}

	public String getFitmentCompanyName() {
		return FitmentCompanyName;
	}

	public void setFitmentCompanyName(String fitmentCompanyName) {
		FitmentCompanyName = fitmentCompanyName;
	}

	public String getRespondPerson() {
		return RespondPerson;
	}

	public void setRespondPerson(String respondPerson) {
		RespondPerson = respondPerson;
	}

	public DecorateItems getDecorateItems() {
		return decorateItems;
	}

	public void setDecorateItems(DecorateItems decorateItems) {
		this.decorateItems = decorateItems;
	}

	public String getFitmentProject() {
		return FitmentProject;
	}

	public void setFitmentProject(String fitmentProject) {
		FitmentProject = fitmentProject;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

	public String getHouseCode() {
		return HouseCode;
	}

	public void setHouseCode(String houseCode) {
		HouseCode = houseCode;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getHouseID() {
		return HouseID;
	}

	public void setHouseID(int houseID) {
		HouseID = houseID;
	}

	public String getFitmentRequest() {
		return FitmentRequest;
	}

	public void setFitmentRequest(String fitmentRequest) {
		FitmentRequest = fitmentRequest;
	}
}
