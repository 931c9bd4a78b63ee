/*
 * Holds one issue record that Simple XML reads from or writes to an <Issue> element. Every
 * annotated field is optional, so a missing element leaves an int at 0 and a String or object at
 * null. SeverityLevelName, isFirstLoad and CheckStatus carry no annotation, so the XML mapping
 * never touches them. They get values only from their setters or from Java serialization, which
 * this class supports through Serializable.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Issue")
public class Issue implements Serializable {

	/**
	 * Pinned so Java serialization matches saved Issue objects against this number rather than one
	 * computed from the class shape. Changing it makes previously serialized issues unreadable.
	 */
	private static final long serialVersionUID = 8725725912043038431L;

	/**
	 * Element names are case-sensitive, so <IssueID> here and <IssueId> below are two separate
	 * elements. Each fills its own field and has its own getter, and a reply carrying only one
	 * leaves the other at 0.
	 */
	@Element(name = "IssueID", required = false)
	private int IssueID;

	/* 设备编号 */
	@Element(name = "DeviceNumber", required = false)
	private String DeviceNumber;

	/* 检查项 */
	@Element(name = "CheckItem", required = false)
	private String CheckItem;

	@Element(name = "IssueId", required = false)
	private int IssueId;
	@Element(name = "IssueTypeId", required = false)
	private int IssueTypeId;
	@Element(name = "IssueNumber", required = false)
	private String IssueNumber;
	@Element(name = "IssueTypeName", required = false)
	private String IssueTypeName;
	@Element(name = "IssueDesc", required = false)
	private String IssueDesc;
	@Element(name = "SeverityLevelID", required = false)
	private int SeverityLevelID;
	private String SeverityLevelName;
	@Element(name = "DeadLine", required = false)
	private String DeadLine;
	/**
	 * The XML tag is spelled Accessorys while the field and accessors say accessories; the
	 * annotation name is what must match the reply.
	 */
	@Element(name = "Accessorys", required = false)
	private Accessories accessories;

	/**
	 * Starts as true for every new instance and stays so until setIsFirstLoad changes it; it is
	 * not part of the XML.
	 */
	private boolean isFirstLoad = true;

	public void setCheckStatus(int checkStatus) {
		CheckStatus = checkStatus;
	}

	/**
	 * Not annotated, so Simple XML skips it and it reads 0 until setCheckStatus is called.
	 */
	private int CheckStatus;

	public int getCheckStatus() {
		return CheckStatus;
	}

	public void setIssueID(int issueID) {
		IssueID = issueID;
	}

	public int getIssueID() {
		return IssueID;
	}

	public void setIssueId(int issueId) {
		IssueId = issueId;
	}

	public int getIssueId() {
		return IssueId;
	}

	public void setIssueTypeId(int issueTypeId) {
		IssueTypeId = issueTypeId;
	}

	public int getIssueTypeId() {
		return IssueTypeId;
	}

	public void setIssueNumber(String issueNumber) {
		IssueNumber = issueNumber;
	}

	public String getIssueNumber() {
		return IssueNumber;
	}

	public void setIssueTypeName(String issueTypeName) {
		IssueTypeName = issueTypeName;
	}

	public String getIssueTypeName() {
		return IssueTypeName;
	}

	public void setIssueDesc(String issueDesc) {
		IssueDesc = issueDesc;
	}

	public String getIssueDesc() {
		return IssueDesc;
	}

	public int getSeverityLevelID() {
		return SeverityLevelID;
	}

	public void setSeverityLevelID(int severityLevelID) {
		SeverityLevelID = severityLevelID;
	}

	public String getSeverityLevelName() {
		return SeverityLevelName;
	}

	public void setSeverityLevelName(String rateName) {
		SeverityLevelName = rateName;
	}

	public String getDeadLine() {
		return DeadLine;
	}

	public void setDeadLine(String deadLine) {
		DeadLine = deadLine;
	}

	public Accessories getAccessories() {
		return accessories;
	}

	public void setAccessories(Accessories accessories) {
		this.accessories = accessories;
	}

	public void setIsFirstLoad(boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
	}

	public boolean getIsFirstLoad() {
		return this.isFirstLoad;
	}

	public String getCheckItem() {
		return CheckItem;
	}

	public void setCheckItem(String checkItem) {
		CheckItem = checkItem;
	}

	public String getDeviceNumber() {
		return DeviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		DeviceNumber = deviceNumber;
	}
	
}
