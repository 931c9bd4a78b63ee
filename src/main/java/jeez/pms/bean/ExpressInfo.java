/*
 * Holds one express parcel record exchanged as an ExpressInfo element: the courier id and name,
 * tracking number, recipient details, remark, create and sign times, attachments and signer name.
 * The times stay plain strings, with no date parsing in this class. Each annotated field is
 * optional, so a missing element leaves an int at 0 and an object at null. CustomerID is the only
 * field without an annotation; it never appears in the XML and is set only in code.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * All mapped fields are optional, so a sparse ExpressInfo element still parses into an instance.
 */
@Root(name = "ExpressInfo")
public class ExpressInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3447340985754244511L;
	
	/**
	 * 快递ID
	 */
	@Element(name = "ExpressID", required = false)
	private int ExpressID;
	
	/**
	 * 快递公司ID
	 */
	@Element(name = "ExpressRecordCompanyID", required = false)
	private int ExpressRecordCompanyID;
	
	/**
	 * 快递公司名称
	 */
	@Element(name = "ExpressRecordCompanyName", required = false)
	private String ExpressRecordCompanyName;
	
	/**
	 * 快递单号
	 */
	@Element(name = "ExpressNo", required = false)
	private String ExpressNo;
	
	/**
	 * 收件人
	 */
	@Element(name = "Reciever", required = false)
	private String Reciever;
	
	/**
	 * 收件人电话
	 */
	@Element(name = "RecieverPhone", required = false)
	private String RecieverPhone;
	
	/**
	 * 收件人地址
	 */
	@Element(name = "Address", required = false)
	private String Address;
	
	/**
	 * 备注
	 */
	@Element(name = "Remark", required = false)
	private String Remark;
	
	/**
	 * 登记时间
	 */
	@Element(name = "CreateTime", required = false)
	private String CreateTime;
	
	/**
	 * 签收时间
	 */
	@Element(name = "SignTime", required = false)
	private String SignTime;
	
	/**
	 * 附件
	 */
	@Element(name = "Files", required = false)
	private Accessories accessories;

	/**
	 * No XML annotation, so Simple XML neither reads nor writes it; after parsing it stays 0 until
	 * setCustomerID is called.
	 */
	private int CustomerID;
	
	/**
	 * Signer name as text, optional; it is kept apart from SignTime, and nothing here keeps the
	 * two consistent.
	 */
	@Element(name = "SignName", required = false)
	private String SignName;
	
	public void setSignName(String signName) {
		this.SignName = signName;
	}
	public String getSignName() {
		return SignName;
	}
	
	public void setExpressID(int expressID) {
		this.ExpressID = expressID;
	}
	public int getExpressID() {
		return ExpressID;
	}
	
	public void setExpressRecordCompanyID(int expressRecordCompanyID) {
		this.ExpressRecordCompanyID = expressRecordCompanyID;
	}
	public int getExpressRecordCompanyID() {
		return ExpressRecordCompanyID;
	}
	
	public void setExpressRecordCompanyName(String expressRecordCompanyName) {
		this.ExpressRecordCompanyName = expressRecordCompanyName;
	}
	public String getExpressRecordCompanyName() {
		return ExpressRecordCompanyName;
	}

	public void setExpressNo(String expressNo) {
		this.ExpressNo = expressNo;
	}
	public String getExpressNo() {
		return ExpressNo;
	}
	
	public void setReciever(String reciever) {
		this.Reciever = reciever;
	}
	public String getReciever() {
		return Reciever;
	}
	
	public void setRecieverPhone(String recieverPhone) {
		this.RecieverPhone = recieverPhone;
	}
	public String getRecieverPhone() {
		return RecieverPhone;
	}
	
	public void setAddress(String address) {
		this.Address = address;
	}
	public String getAddress() {
		return Address;
	}
	
	public void setRemark(String remark) {
		this.Remark = remark;
	}
	public String getRemark() {
		return Remark;
	}
	
	/**
	 * Stores the time string exactly as given; no format is checked or converted.
	 */
	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	
	public void setSignTime(String signTime) {
		this.SignTime = signTime;
	}
	public String getSignTime() {
		return SignTime;
	}
	
	public void setAccessories(Accessories accessories) {
		this.accessories = accessories;
	}
	/**
	 * Null when the Files element was absent and no setter call supplied one.
	 */
	public Accessories getAccessories() {
		return accessories;
	}

	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}
	public int getCustomerID() {
		return CustomerID;
	}
}
