/*
 * Maps one TiaoXiu element to this bean through Simple XML annotations. Every annotated field is
 * optional, so a missing element leaves the Java default of 0, 0.0f or null. The fields with no
 * annotation are not bound to XML: the source record list, the images, MsgID, UserList, BillID and
 * the ID field. They change only through their setters. Getters and setters read and write fields
 * directly, with no checks or derived values.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @className TiaoXiu.java
 * @classDescription 调休单实体
 */
@Root(name = "TiaoXiu")
public class TiaoXiu implements Serializable {
	/**
	 * @fields Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 调休记录ID
	 */
	@Element(name = "ID", required = false)
	private int TiaoxiuID;

	/**
	 * 单号
	 */
	@Element(name = "BillNO", required = false)
	private String BillNo;

	/**
	 * 工号
	 */
	@Element(name = "EmployeeNumber", required = false)
	private String EmployeeNumber;

	/**
	 * 员工ID
	 */
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	/**
	 * 调休记录ID
	 */
	@Element(name = "TiaoxiuRecordID", required = false)
	private int TiaoxiuRecordID;

	/**
	 * 申请日期
	 */
	@Element(name = "SQDate", required = false)
	private String SQDate;

	/**
	 * TiaoxiuTime is bound to the element of the same name. Like Hours it is a float, so a missing
	 * element reads as 0.0f.
	 */
	@Element(name = "TiaoxiuTime", required = false)
	private float TiaoxiuTime;

	/**
	 * 开始时间
	 */
	@Element(name = "StartTime", required = false)
	private String StartTime;

	/**
	 * 结束时间
	 */
	@Element(name = "EndTime", required = false)
	private String EndTime;

	/**
	 * The XML element is Howlong, while the field and its accessors are named Hours. Renaming
	 * either side alone breaks the mapping for this value.
	 */
	@Element(name = "Howlong", required = false)
	private float Hours;

	/**
	 * 调休原因
	 */
	@Element(name = "WhyTiaoxiu", required = false)
	private String WhyTiaoXiu;

	/**
	 * This field has no annotation, so Simple XML neither reads nor writes it. It stays null until
	 * setSourceRecords is called.
	 */
	private List<SourceRecord> sourceRecords;

	/**
	 * 员工名称
	 */
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName;

	/**
	 * 部门信息
	 */
	@Element(name = "DeptName", required = false)
	private String DeptName;

	/**
	 * 语音信息
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();

	/**
	 * MsgID, and UserList below, have no annotation and exist only in memory, defaulting to 0 and
	 * null.
	 */
	private int MsgID;

	private String UserList;

	/**
	 * 机构ID
	 */
	@Element(name = "OrgID", required = false)
	private int OrgID;

	/**
	 * 机构名称
	 */
	@Element(name = "OrgName", required = false)
	private String OrgName;

	/**
	 * 部门ID
	 */
	@Element(name = "DeptID", required = false)
	private int DeptID;

	/**
	 * Images has no annotation, so attachments never come from the XML and the field starts as
	 * null.
	 */
	private List<Accessory> Images;

	/**
	 * 调休单ID
	 */
	private int BillID;

	/**
	 * voices starts as an empty Voices instance rather than null. Passing null here removes that
	 * default.
	 */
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

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public int getDeptID() {
		return DeptID;
	}

	public void setDeptID(int deptID) {
		DeptID = deptID;
	}

	/**
	 * The XML element for this value is spelled BillNO, with a capital O, not BillNo.
	 */
	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getEmployeeNumber() {
		return EmployeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		EmployeeNumber = employeeNumber;
	}

	// 主键ID
	private int ID;

	/**
	 * ID is a separate field with no annotation, while the XML element named ID fills TiaoxiuID.
	 * For a freshly parsed bill this returns 0 unless setID was called.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getTiaoxiuID() {
		return TiaoxiuID;
	}

	public void setTiaoxiuID(int tiaoxiuID) {
		TiaoxiuID = tiaoxiuID;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public String getSQDate() {
		return SQDate;
	}

	public void setSQDate(String sQDate) {
		SQDate = sQDate;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/**
	 * Returns the value parsed from the Howlong element.
	 */
	public float getHours() {
		return Hours;
	}

	public void setHours(float hours) {
		Hours = hours;
	}

	public String getWhyTiaoXiu() {
		return WhyTiaoXiu;
	}

	public void setWhyTiaoXiu(String whyTiaoXiu) {
		WhyTiaoXiu = whyTiaoXiu;
	}

	public int getTiaoxiuRecordID() {
		return TiaoxiuRecordID;
	}

	public void setTiaoxiuRecordID(int tiaoxiuRecordID) {
		TiaoxiuRecordID = tiaoxiuRecordID;
	}

	public float getTiaoxiuTime() {
		return TiaoxiuTime;
	}

	public void setTiaoxiuTime(float tiaoxiuTime) {
		TiaoxiuTime = tiaoxiuTime;
	}

	public List<SourceRecord> getSourceRecords() {
		return sourceRecords;
	}

	public void setSourceRecords(List<SourceRecord> sourceRecords) {
		this.sourceRecords = sourceRecords;
	}

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	/**
	 * BillID is not bound to XML, unlike TiaoxiuID and TiaoxiuRecordID, so it holds only what
	 * setBillID stored.
	 */
	public int getBillID() {
		return BillID;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}
}
