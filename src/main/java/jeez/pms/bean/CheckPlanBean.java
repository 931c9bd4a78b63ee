/*
 * Binds one Item element to a check-plan record for the Simple XML framework and Java
 * serialization. Only annotated fields travel through XML; CheckPlanNum, MsgID and IsSave live in
 * memory alone and are filled through their setters. Values from field initializers survive when
 * an element is missing, so those fields keep them rather than null or 0.
 */
package jeez.pms.bean;

import java.io.Serializable;

import jeez.pms.chat.utils.CommonUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class CheckPlanBean implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible across compatible class changes.
	 */
	private static final long serialVersionUID = -7172437436205665640L;

	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Date", required = false)
	private String Date;

	@Element(name = "GroupType", required = false)
	private int GroupType;

	@Element(name = "DeptName", required = false)
	private String DeptName;

	private String CheckPlanNum;

	/**
	 * Ids such as SexID, BuildID, HouseID, OrgID and DeviceID read as 0 when their element is
	 * missing.
	 */
	@Element(name = "SexID", required = false)
	private int SexID;

	@Element(name = "BuildID", required = false)
	private int BuildID;

	/**
	 * Starts as an empty string, so an Item without BuildName yields an empty string rather than
	 * null; HouseNumber and Device follow the same rule.
	 */
	@Element(name = "BuildName", required = false)
	private String BuildName = "";

	/**
	 * Stored as an int rather than a boolean, so any number the XML sends is kept as is.
	 */
	@Element(name = "IsCommunicate", required = false)
	private int IsCommunicate;

	@Element(name = "HouseID", required = false)
	private int HouseID;

	public int getIsCommunicate() {
		return IsCommunicate;
	}

	public void setIsCommunicate(int isCommunicate) {
		IsCommunicate = isCommunicate;
	}

	public void setCheckPlanNum(String checkPlanNum) {
		CheckPlanNum = checkPlanNum;
	}

	public String getCheckPlanNum() {
		return CheckPlanNum;
	}

	@Element(name = "HouseNumber", required = false)
	private String HouseNumber = "";

	@Element(name = "OrgID", required = false)
	private int OrgID;

	@Element(name = "DeviceID", required = false)
	private int DeviceID;

	@Element(name = "Device", required = false)
	private String Device = "";

	/**
	 * Defaults to -1, so a record whose XML omits Status can be told apart from one that sends 0.
	 */
	@Element(name = "Status", required = false)
	private int Status = -1;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	private int MsgID;

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	/**
	 * 是否保存
	 */
	private boolean IsSave;

	public boolean getIsSave() {
		return IsSave;
	}

	public void setIsSave(boolean isSave) {
		IsSave = isSave;
	}

	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(int iD) {
		ID = iD;
	}

	@Element(name = "Content", required = false)
	private String Content;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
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

	public int getBuildID() {
		return BuildID;
	}

	public void setBuildID(int buildID) {
		BuildID = buildID;
	}

	public String getBuildName() {
		return BuildName;
	}

	public void setBuildName(String buildName) {
		BuildName = buildName;
	}

	public int getHouseID() {
		return HouseID;
	}

	public void setHouseID(int houseID) {
		HouseID = houseID;
	}

	public String getHouseNumber() {
		return HouseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public int getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(int deviceID) {
		DeviceID = deviceID;
	}

	public String getDevice() {
		return Device;
	}

	public void setDevice(String device) {
		Device = device;
	}

	/**
	 * Returns the stored Content passed through CommonUtils.decodeBase64String, while setContent
	 * stores its argument unchanged. Simple XML reads and writes the field itself, so the XML
	 * carries the text as stored, not the result of this getter.
	 */
	public String getContent() {
		return CommonUtils.decodeBase64String(Content);
	}

	public void setContent(String content) {
		Content = content;
	}

	@Element(name = "ContentType", required = false)
	private int ContentType;

	public int getContentType() {
		return ContentType;
	}

	public void setContentType(int contentType) {
		ContentType = contentType;
	}

	@Element(name = "TemporaryID", required = false)
	private int TemporaryID;

	public int getTemporaryID() {
		return TemporaryID;
	}

	public void setTemporaryID(int temporaryID) {
		TemporaryID = temporaryID;
	}

}
