/*
 * Maps the Data element of a single protest bill's details: customer and house, contact, times,
 * content, handling flag, property and importance, plus nested Items and Files elements that carry
 * the complaint items and attachments. All elements are optional, so any missing field reads 0 or
 * null; the nested objects in particular may be null and must be checked before their lists are
 * read. Times stay as the strings received.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ProtestBillDetail implements Serializable {
	private static final long serialVersionUID = 4544992590554487952L;

	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "ProtestType", required = false)
	private String ProtestType;

	@Element(name = "BillNo", required = false)
	private String BillNo;

	@Element(name = "ProtestTime", required = false)
	private String ProtestTime;

	@Element(name = "CustomerNumber", required = false)
	private String CustomerNumber;

	@Element(name = "CustomerName", required = false)
	private String CustomerName;

	@Element(name = "HouseNumber", required = false)
	private String HouseNumber;

	@Element(name = "Contact", required = false)
	private String Contact;

	@Element(name = "ContactPhone", required = false)
	private String ContactPhone;

	/**
	 * ReqTime and ProtestTime are both plain strings; no ordering between them is checked.
	 */
	@Element(name = "ReqTime", required = false)
	private String ReqTime;

	/**
	 * The XML name is given explicitly, so the Java field can be renamed freely, but changing the
	 * annotation's name stops the Items element from being read into it.
	 */
	@Element(name = "Items", required = false)
	private ComplainItems complainItems;

	/**
	 * Attachments come from an element named Files, not Accessories; when that element is absent
	 * this stays null rather than an empty collection.
	 */
	@Element(name = "Files", required = false)
	private Accessories accessories;

	@Element(name = "Content", required = false)
	private String Content;

	/**
	 * Kept as an int; when the element is missing it reads 0, the same as an explicit 0.
	 */
	@Element(name = "IsHandle", required = false)
	private int IsHandle;

	/**
	 * Desc is read from its own element and is separate from Content.
	 */
	@Element(name = "Desc", required = false)
	private String Desc;

	/**
	 * PropertyID/PropertyName and ImportanceID/ImportanceName are stored as independent pairs;
	 * nothing checks that a name belongs to the ID beside it, and a missing ID reads 0.
	 */
	@Element(name = "PropertyID", required = false)
	private int PropertyID;

	@Element(name = "PropertyName", required = false)
	private String PropertyName;

	@Element(name = "ImportanceID", required = false)
	private int ImportanceID;

	@Element(name = "ImportanceName", required = false)
	private String ImportanceName;

	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setCustomerNumber(String customerNumber) {
		CustomerNumber = customerNumber;
	}

	public String getCustomerNumber() {
		return CustomerNumber;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}

	public String getHouseNumber() {
		return HouseNumber;
	}

	public void setProtestType(String protestType) {
		ProtestType = protestType;
	}

	public String getProtestType() {
		return ProtestType;
	}

	public void setProtestTime(String protestTime) {
		ProtestTime = protestTime;
	}

	public String getProtestTime() {
		return ProtestTime;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getContact() {
		return Contact;
	}

	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getContactPhone() {
		return ContactPhone;
	}

	public void setReqTime(String reqTime) {
		ReqTime = reqTime;
	}

	public String getReqTime() {
		return ReqTime;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContent() {
		return Content;
	}

	public void setIsHandle(int isHandle) {
		IsHandle = isHandle;
	}

	public int getIsHandle() {
		return IsHandle;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getDesc() {
		return Desc;
	}

	public void setComplainItems(ComplainItems complainItems) {
		this.complainItems = complainItems;
	}

	public ComplainItems getComplainItems() {
		return complainItems;
	}

	public void setAccessories(Accessories accessories) {
		this.accessories = accessories;
	}

	public Accessories getAccessories() {
		return accessories;
	}

	/**
	 * Has no body, so every field keeps its Java default until a setter or the XML reader fills
	 * it.
	 */
	public ProtestBillDetail() {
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
