/*
 * Maps one TravelApply element to a bean through Simple XML. It carries employee, organisation and
 * department identity, Gangwei, dates, reason, location, description, three float amounts and a
 * float day count. Every annotated element is optional, so an absent one leaves 0, 0.0f or null.
 * The ID, Images, MsgID, BillID and UserList fields have no annotation and are filled only through
 * setters. The XML element named ID lands in TravelApplyID instead. Accessors read or write one
 * field directly, with no validation or derived values.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name TravelApply matches the entry name that TravelApplies uses for its inline list.
 */
@Root(name = "TravelApply")
public class TravelApply implements Serializable {

    /**
     * @fields serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 单号
     */
    @Element(name = "BillNo", required = false)
    private String BillNo;

    /**
     * 员工
     */
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;

    /**
     * 员工ID
     */
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;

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
     * 部门
     */
    @Element(name = "DeptName", required = false)
    private String DeptName;

    /**
     * 岗位
     */
    @Element(name = "Gangwei", required = false)
    private String Gangwei;

    /**
     * 日期
     */
    @Element(name = "Date", required = false)
    private String Date;

    /**
     * 出差事由
     */
    @Element(name = "Reason", required = false)
    private String Reason;

    /**
     * 预借款
     */
    @Element(name = "PreAmount", required = false)
    private float PreAmount;

    /**
     * 可用额度
     */
    @Element(name = "ReimburseAmount", required = false)
    private float ReimburseAmount;

    /**
     * 此单额度
     */
    @Element(name = "ExpectedAmount", required = false)
    private float ExpectedAmount;

    /**
     * 开始日期
     */
    @Element(name = "StartTime", required = false)
    private String StartTime;

    /**
     * 结束日期
     */
    @Element(name = "EndTime", required = false)
    private String EndTime;

    /**
     * 共几天
     */
    @Element(name = "Days", required = false)
    private float Days;

    /**
     * 目的地
     */
    @Element(name = "Location", required = false)
    private String Location;

    /**
     * 描述
     */
    @Element(name = "Description", required = false)
    private String Description;

    /**
     * 出差申请ID
     */
    private int ID;

    /**
     * 出差申请ID
     */
    @Element(name = "ID", required = false)
    private int TravelApplyID;

    /**
     * 语音信息
     */
    @Element(name = "Voices", required = false)
    private Voices voices = new Voices();

    /**
     * Images has no annotation, so attachments never arrive from the XML and the field starts as
     * null.
     */
    private List<Accessory> Images;

    /**
     * voices starts as an empty Voices instance rather than null. Passing null here drops that
     * default.
     */
    public void setVoices(Voices voices) {
        this.voices = voices;
    }

    public Voices getVoices() {
        return voices;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public List<Accessory> getImages() {
        return Images;
    }

    public void setImages(List<Accessory> images) {
        Images = images;
    }

    /**
     * ID has no annotation, while the XML element ID fills TravelApplyID. For a parsed bean this
     * returns 0 until setID is called.
     */
    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    /**
     * Holds the value parsed from the ID element.
     */
    public int getTravelApplyID() {
        return TravelApplyID;
    }

    public void setTravelApplyID(int travelApplyID) {
        TravelApplyID = travelApplyID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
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

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getGangwei() {
        return Gangwei;
    }

    public void setGangwei(String gangwei) {
        Gangwei = gangwei;
    }

    /**
     * Date is plain text from the Date element, kept separate from StartTime and EndTime.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    /**
     * Each of the three amounts is stored exactly as given, and no getter derives one amount from
     * another. A missing element yields 0.0f.
     */
    public float getPreAmount() {
        return PreAmount;
    }

    public void setPreAmount(float preAmount) {
        PreAmount = preAmount;
    }

    public float getReimburseAmount() {
        return ReimburseAmount;
    }

    public void setReimburseAmount(float reimburseAmount) {
        ReimburseAmount = reimburseAmount;
    }

    public float getExpectedAmount() {
        return ExpectedAmount;
    }

    public void setExpectedAmount(float expectedAmount) {
        ExpectedAmount = expectedAmount;
    }

    /**
     * StartTime and EndTime are raw strings, so any date arithmetic must parse them first.
     */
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
     * Days is a float, so fractional counts such as 1.5 are kept. It is read as given, not
     * computed from StartTime and EndTime.
     */
    public float getDays() {
        return Days;
    }

    public void setDays(float days) {
        Days = days;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    /**
     * MsgID, BillID and UserList have no annotation and exist only in memory, defaulting to 0, 0
     * and null.
     */
    private int MsgID;

    private int BillID;
    private String UserList;

    public int getMsgID() {
        return MsgID;
    }

    public void setMsgID(int msgID) {
        MsgID = msgID;
    }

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
