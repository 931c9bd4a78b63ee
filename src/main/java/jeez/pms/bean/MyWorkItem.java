/*
 * A Simple XML mapping for one work item read from an <Item> element. It holds sender, bill and
 * organisation data plus a Base64 payload, which toString decodes as GBK text. Some int fields
 * start at -1 or 0, so their default applies when the XML omits them. Status, num and IsSave are
 * memory-only and are never read from or written to XML.
 */
package jeez.pms.bean;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class MyWorkItem implements Serializable {

	/**
	 * MsgID defaults to 0 when absent.
	 */
	@Element(name = "MsgID", required = false)
	private int MsgID;

	@Element(name = "SendTime", required = false)
	private String SendTime;

	@Element(name = "Sender", required = false)
	private String Sender;

	@Element(name = "SexID", required = false)
	private int SexID;

	@Element(name = "SourceID", required = false)
	private String SourceID;

	/**
	 * 标题
	 */
	@Element(name = "Subject", required = false)
	private String Subject;

	/**
	 * 类型
	 */
	@Element(name = "ContentType", required = false)
	private int ContentType;

	@Element(name = "TemporaryID", required = false)
	private int TemporaryID;

	@Element(name = "GroupType", required = false)
	private int GroupType;

	/**
	 * 发送人部门
	 */
	@Element(name = "DeptName", required = false)
	private String DeptName;

	/**
	 * 发送人ID
	 */
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	/**
	 * 组织ID
	 */
	@Element(name = "OrgID", required = false)
	private int OrgID;
	
	@Element(name = "IsCommunicate", required = false)
	private int IsCommunicate;
	
	
	/**
	 * ReadOnly and CanAlterContact start at 0, and IsQD starts at -1, so an item whose XML lacks
	 * IsQD reads -1 rather than 0.
	 */
	@Element(name = "ReadOnly", required = false)
	private int ReadOnly = 0;

	/**
	 * 单据ID
	 */
	@Element(name = "BillID", required = false)
	private int BillID;
	
	@Element(name = "IsQD", required = false)
	private int IsQD = -1;
	
	@Element(name = "CanAlterContact", required = false)
	private int CanAlterContact = 0;
	
	
	/**
	 * Status is not mapped to XML. It starts at -1 and changes only through setStatus.
	 */
	private int Status = -1;

	/**
	 * 发布时间
	 */
	@Element(name = "Date", required = false)
	private String Date;

	/**
	 * 单个item的Xml
	 */
	@Element(name = "Content", required = false)
	private String ItemXml;

	/**
	 * 分组标识
	 */
	private int num;

	/**
	 * The XML child is named "BillInfo" but is parsed into an UndertakeCheck object.
	 */
	@Element(name = "BillInfo", required = false)
	private UndertakeCheck undertakeCheck;

	/**
	 * IsSave is memory-only and defaults to false.
	 */
	private boolean IsSave;

	public int getStatus() {
		return Status;
	}
	

	public void setStatus(int status) {
		Status = status;
	}
	

	public int getIsQD() {
		return IsQD;
	}

	public void setIsQD(int isQD) {
		IsQD = isQD;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}


	public String getItemXml() {
		return ItemXml;
	}

	public void setItemXml(String itemXml) {
		ItemXml = itemXml;
	}

	/**
	 * Returns the decoded Content payload instead of a field summary, so logging or string
	 * concatenation of an item shows the payload text or "null".
	 */
	@Override
	public String toString() {
		// A null or empty ItemXml returns null before any decoding is tried.
		if (TextUtils.isEmpty(ItemXml))
			return null;
		// Android Base64 with DEFAULT flags accepts padded standard Base64 and skips line breaks.
		// Malformed input makes decode throw IllegalArgumentException, which is not caught here.
		byte[] bs = Base64.decode(ItemXml, Base64.DEFAULT);
		try {
			// The bytes are read as GBK. If that charset is unavailable the exception is swallowed
			// and control falls through to return null.
			return new String(bs, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public int getContentType() {
		return ContentType;
	}

	public void setContentType(int contentType) {
		ContentType = contentType;
	}

	public int getTemporaryID() {
		return TemporaryID;
	}

	public void setTemporaryID(int temporaryID) {
		TemporaryID = temporaryID;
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

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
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

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public UndertakeCheck getUndertakeCheck() {
		return undertakeCheck;
	}

	public void setUndertakeCheck(UndertakeCheck undertakeCheck) {
		this.undertakeCheck = undertakeCheck;
	}

	public int getBillID() {
		return BillID;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	public boolean isIsSave() {
		return IsSave;
	}

	public void setIsSave(boolean isSave) {
		IsSave = isSave;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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
