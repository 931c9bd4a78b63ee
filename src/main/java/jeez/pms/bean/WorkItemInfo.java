/*
 * Holds one work item or message as a plain, annotation-free bean: identifiers, sender and
 * receiver, subject, content, timing, suspension and importance values, a generic Entity payload
 * and a list of content items. Flags are plain ints, except IsRead. The only setter with logic is
 * setContent, which shortens long text; the others store the value as given. Java serialization
 * uses the fixed serialVersionUID and succeeds only if the Entity object, the items list and its
 * ContentItem elements are serializable themselves, since T is not bounded.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

public class WorkItemInfo<T> implements Serializable {
	private static final long serialVersionUID = 7506569922214586376L;
	private int MsgID;
	private int KID;
	private int EmployeeID;
	private int ContentType;
	private int EntityID;
	/**
	 * Starts at -1 instead of the int default 0, so a new instance reports -1 until setIsQD is
	 * called.
	 */
	private int IsQD=-1;
	private int lastID;
	private int GroupType;
	private int SexID;
	/**
	 * Set and returned as given; its type is fixed only by the caller's choice of T.
	 */
	private T Entity;
	private int AccessoriesID;
	private int IsCommunicate;
	// 是否挂起
	private int Suspended;
	// 重要性
	private int Importance;
	// 是否是只读
	private int ReadOnly = 0;
	/**
	 * Kept as text; no time parsing happens here.
	 */
	private String SendTime;
	private String Subject;
	private String ExtendData;
	private String Content;
	private String Sender;
	private String SourceID;
	private String DeptName;
	private String Receiver;
	private String BillNo;
	private String SuspendReason;
	private String ImportanceName;
	private int CanAlterContact = 0;
	private List<ContentItem> items;
	/**
	 * A boolean whose getter is isIsRead, so JavaBeans introspection names the property isRead.
	 */
	private boolean IsRead;
	private String joins;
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

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public int getIsQD() {
		return IsQD;
	}

	public void setIsQD(int isQD) {
		IsQD = isQD;
	}

	public int getContentType() {
		return ContentType;
	}

	public void setContentType(int contentType) {
		ContentType = contentType;
	}

	public String getJoins() {
		return joins;
	}

	public void setJoins(String joins) {
		this.joins = joins;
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

		// Text longer than 300 chars is cut to its first 300 and "..." appended, so the stored
		// value is at most 303 chars; e.g. a 450-char string becomes 303 chars, a 300-char one is
		// kept whole, and null is stored as null. Lengths count UTF-16 chars.
		if (content != null && content.length() > 300) {
			content = content.substring(0, 300) + "...";
		}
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

	public String getSourceID() {
		return SourceID;
	}

	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public int getKID() {
		return KID;
	}

	public void setKID(int kID) {
		KID = kID;
	}

	public int getEntityID() {
		return EntityID;
	}

	public void setEntityID(int entityID) {
		EntityID = entityID;
	}

	public T getEntity() {
		return Entity;
	}

	public void setEntity(T entity) {
		Entity = entity;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public String getExtendData() {
		return ExtendData;
	}

	public void setExtendData(String extendData) {
		ExtendData = extendData;
	}

	public int getLastID() {
		return lastID;
	}

	public void setLastID(int lastID) {
		this.lastID = lastID;
	}

	public List<ContentItem> getItems() {
		return items;
	}

	public void setItems(List<ContentItem> items) {
		this.items = items;
	}

	public int getGroupType() {
		return GroupType;
	}

	public void setGroupType(int groupType) {
		GroupType = groupType;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public int getSexID() {
		return SexID;
	}

	public void setSexID(int sexID) {
		SexID = sexID;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public boolean isIsRead() {
		return IsRead;
	}

	public void setIsRead(boolean isRead) {
		IsRead = isRead;
	}

	public String getImportanceName() {
		return ImportanceName;
	}

	public void setImportanceName(String importanceName) {
		ImportanceName = importanceName;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public int getIsCommunicate() {
		return IsCommunicate;
	}

	public void setIsCommunicate(int isCommunicate) {
		IsCommunicate = isCommunicate;
	}

	public int getReadOnly() {
		return ReadOnly;
	}

	public void setReadOnly(int readOnly) {
		ReadOnly = readOnly;
	}

	public int getCanAlterContact() {
		return CanAlterContact;
	}

	public void setCanAlterContact(int canAlterContact) {
		CanAlterContact = canAlterContact;
	}
}
