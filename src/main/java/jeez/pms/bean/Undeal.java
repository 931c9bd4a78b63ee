/*
 * Maps one undeal XML element to a flat Serializable value object through Simple XML annotations,
 * and each field is read and written through a plain getter and setter. Every annotated element is
 * optional, so a missing element leaves int fields at 0 and String fields at null instead of
 * failing the parse. SendTime and DealedTime are kept as raw strings, with no parsing or format
 * check here. KID and items carry no annotation, so Simple XML neither fills nor writes them, and
 * callers must set them through their setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "undeal")
public class Undeal implements Serializable {
	/**
	 * Java-serialized copies can only be read back while this value stays the same and the field
	 * types stay compatible; changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 8232624507991380409L;
	@Element(required = false, name = "BillNo")
	private String BillNo;
	@Element(required = false, name = "Importance")
	private int Importance;
	@Element(required = false, name = "Suspended")
	private int Suspended;
	@Element(required = false, name = "SuspendReason")
	private String SuspendReason;
	@Element(required = false, name = "MsgID")
	private int MsgID;
	@Element(required = false, name = "Subject")
	private String Subject;
	@Element(required = false, name = "Content")
	private String Content;
	@Element(required = false, name = "SendTime")
	private String SendTime;
	@Element(required = false, name = "Sender")
	private String Sender;
	@Element(required = false, name = "DealedTime")
	private String DealedTime;
	@Element(required = false, name = "Flag")
	private int Flag;
	/**
	 * Not annotated, so XML parsing leaves it at 0; it is set only through setKID.
	 */
	private int KID;
	@Element(required = false, name = "ExtendData")
	private String ExtendData;
	@Element(required = false, name = "SourceID")
	private String SourceID;
	@Element(required = false, name = "EmployeeID")
	private int EmployeeID;
	/**
	 * Not mapped to XML, but as a non-transient field of a Serializable class it is included in
	 * Java serialization, so its runtime value must itself be serializable when it is non-null.
	 */
	private Items items;

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public int getImportance() {
		return Importance;
	}

	public void setImportance(int importance) {
		Importance = importance;
	}

	public int getSuspended() {
		return Suspended;
	}

	public void setSuspended(int suspended) {
		Suspended = suspended;
	}

	public String getSuspendReason() {
		return SuspendReason;
	}

	public void setSuspendReason(String suspendReason) {
		SuspendReason = suspendReason;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getDealedTime() {
		return DealedTime;
	}

	public void setDealedTime(String dealedTime) {
		DealedTime = dealedTime;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	public int getKID() {
		return KID;
	}

	public void setKID(int kID) {
		KID = kID;
	}

	public String getExtendData() {
		return ExtendData;
	}

	public void setExtendData(String extendData) {
		ExtendData = extendData;
	}

	public String getSourceID() {
		return SourceID;
	}

	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public Items getItems() {
		return items;
	}

	public void setItems(Items items) {
		this.items = items;
	}

}
