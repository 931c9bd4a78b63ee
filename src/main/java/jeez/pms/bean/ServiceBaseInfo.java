/*
 * Maps the BaseInfo element of a service bill's XML to one object through the Simple XML
 * framework, with one field per child element and a plain getter and setter for each. Every
 * element is optional, so a missing child leaves its field at the Java default: 0 for the int
 * fields and null for the strings. All times are kept as text exactly as the XML carries them,
 * with no date parsing here. The class is Serializable, so a filled instance can be written whole
 * with Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="BaseInfo")
public class ServiceBaseInfo implements Serializable{

	/**
	 * Fixed so that serialized copies stay readable after the class is recompiled; it should
	 * change only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 4400201488661090997L;
	/**
	 * The XML element name comes from the annotation, not the field, so renaming a field does not
	 * change the wire format while changing an annotation's name does.
	 */
	@Element(name="ID",required = false)
	private int ID;
	@Element(name="BillNo",required = false)
	private String BillNo;
	/**
	 * Read as an int, so the element text must be a whole number or parsing fails; an absent
	 * element gives 0.
	 */
	@Element(name="IsInnerService",required = false)
	private int IsInnerService;
	@Element(name="CustomerNumber",required = false)
	private String CustomerNumber;
	@Element(name="CustomerName",required = false)
	private String CustomerName;
	@Element(name="HouseNumber",required = false)
	private String HouseNumber;
	@Element(name="LargeType",required = false)
	private String LargeType;
	@Element(name="ServiceType",required = false)
	private String ServiceType;
	@Element(name="RepairType",required = false)
	private String RepairType;
	@Element(name="ServiceLevel",required = false)
	private String ServiceLevel;
	@Element(name="Contact",required = false)
	private String Contact;
	@Element(name="ContactPhone",required = false)
	private String ContactPhone;
	/**
	 * OrderTime, ReceiveTime and PaiTime are plain strings, so any ordering or arithmetic on them
	 * has to parse them first.
	 */
	@Element(name="OrderTime",required = false)
	private String OrderTime;
	@Element(name="ReceiveTime",required = false)
	private String ReceiveTime;
	@Element(name="PaiTime",required = false)
	private String PaiTime;
	@Element(name="Content",required = false)
	private String Content;
	@Element(name="Desc",required = false)
	private String Desc;
	
	
	/**
	 * Setters only store the value they are given; none checks, trims or converts it.
	 */
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getID() {
		return this.ID;
	}
	
	public void setBillNo(String BillNo) {
		this.BillNo = BillNo;
	}
	public String getBillNo() {
		return this.BillNo;
	}
	
	public void setIsInnerService(int IsInnerService) {
		this.IsInnerService = IsInnerService;
	}
	public int getIsInnerService() {
		return this.IsInnerService;
	}
	
	public void setCustomerNumber(String CustomerNumber) {
		this.CustomerNumber = CustomerNumber;
	}
	public String getCustomerNumber() {
		return this.CustomerNumber;
	}
	
	public void setCustomerName(String CustomerName) {
		this.CustomerName = CustomerName;
	}
	public String getCustomerName() {
		return this.CustomerName;
	}
	
	public void setHouseNumber(String HouseNumber) {
		this.HouseNumber = HouseNumber;
	}
	public String getHouseNumber() {
		return this.HouseNumber;
	}
	
	public void setLargeType(String LargeType) {
		this.LargeType = LargeType;
	}
	public String getLargeType() {
		return this.LargeType;
	}
	
	public void setServiceType(String ServiceType) {
		this.ServiceType = ServiceType;
	}
	public String getServiceType() {
		return this.ServiceType;
	}
	
	public void setRepairType(String RepairType) {
		this.RepairType = RepairType;
	}
	public String getRepairType() {
		return this.RepairType;
	}
	
	public void setServiceLevel(String ServiceLevel) {
		this.ServiceLevel = ServiceLevel;
	}
	public String getServiceLevel() {
		return this.ServiceLevel;
	}
	
	public void setContact(String Contact) {
		this.Contact = Contact;
	}
	public String getContact() {
		return this.Contact;
	}
	
	public void setContactPhone(String ContactPhone) {
		this.ContactPhone = ContactPhone;
	}
	public String getContactPhone() {
		return this.ContactPhone;
	}
	
	public void setOrderTime(String OrderTime) {
		this.OrderTime = OrderTime;
	}
	public String getOrderTime() {
		return this.OrderTime;
	}
	
	public void setReceiveTime(String ReceiveTime) {
		this.ReceiveTime = ReceiveTime;
	}
	public String getReceiveTime() {
		return this.ReceiveTime;
	}
	
	public void setPaiTime(String PaiTime) {
		this.PaiTime = PaiTime;
	}
	public String getPaiTime() {
		return this.PaiTime;
	}
	
	public void setContent(String Content) {
		this.Content = Content;
	}
	public String getContent() {
		return this.Content;
	}
	
	public void setDesc(String Desc) {
		this.Desc = Desc;
	}
	public String getDesc() {
		return this.Desc;
	}
	
}
