/*
 * Maps one Data element of a bill into fields for several kinds of bill at once: a shared ID and
 * bill number, then groups for status tracking, routine inspection and outsourced repair. Each
 * element is optional, so a given message fills only the group it carries and the other fields
 * stay null or 0. The Simple XML framework binds the nested Materials, Files and Opinions elements
 * to their own types. All other values, including dates and the maintenance amount, are kept as
 * raw strings and are not parsed here.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 设备详情，任务单上的内容
 */
@Root(name = "Data")
public class EquipmentDetail implements Serializable {

    //通用字段
    @Element(name = "ID", required = false)
    private int Id;
    /**
     * The element name is BillNo with a capital B while the field is billNo; the annotation
     * string, not the field name, sets the wire name.
     */
    @Element(name = "BillNo", required = false)
    private String billNo;

    //状态跟踪附加字段
    @Element(name = "BeginDate", required = false)
    private String beginDate;
    /**
     * BeginDate, EndDate and FailureTime are plain strings, so no date format is checked or parsed
     * in this class.
     */
    @Element(name = "EndDate", required = false)
    private String endDate;
    @Element(name = "FailureTime", required = false)
    private String failureTime;
    @Element(name = "FailureType", required = false)
    private String failureType;
    @Element(name = "RepairContent", required = false)
    private String repairContent;
    @Element(name = "Reason", required = false)
    private String reason;

    //正常巡检点检附加字段
    @Element(name = "EquipmentName", required = false)
    private String equipmentName;
    @Element(name = "EquipmentPosition", required = false)
    private String equipmentPosition;
    @Element(name = "Desc", required = false)
    private String desc;
    /**
     * Materials, Accessories and Opinions are object fields, so Java serialization of an instance
     * also serializes them, and their types must be Serializable for that to succeed.
     */
    @Element(name = "Materials", required = false)
    private Materials materials;
    @Element(name = "FailureContent", required = false)
    private String failureContent;
    /**
     * The XML element is called Files, while the field and its accessors say Accessories. Changing
     * the annotation name would stop existing Files payloads from binding.
     */
    @Element(name = "Files", required = false)
    private Accessories Accessories;
    @Element(name = "Opinions", required = false)
    private Opinions Opinions;
    /**
     * CanCheck and CheckMsgID are ints, so an absent element reads as 0; this class gives 0 no
     * special meaning of its own.
     */
    @Element(name = "CanCheck", required = false)
    private int CanCheck;
    @Element(name = "CheckMsgID", required = false)
    private int CheckMsgID;

    //外委检修附加字段
    @Element(name = "Dealer", required = false)
    private String Dealer;
    @Element(name = "MaintainCompany", required = false)
    private String MaintainCompany;
    /**
     * The amount is kept as text exactly as received, so any sum or comparison needs the caller to
     * parse it first.
     */
    @Element(name = "MaintainAmount", required = false)
    private String MaintainAmount;
    /**
     * EmployeeID is a String here, unlike the int IDs elsewhere in this class, so it is passed
     * through as text.
     */
    @Element(name = "EmployeeID", required = false)
    private String EmployeeID;
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getFailureTime() {
        return failureTime;
    }

    public void setFailureTime(String failureTime) {
        this.failureTime = failureTime;
    }

    public String getFailureType() {
        return failureType;
    }

    public void setFailureType(String failureType) {
        this.failureType = failureType;
    }

    public String getRepairContent() {
        return repairContent;
    }

    public void setRepairContent(String repairContent) {
        this.repairContent = repairContent;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getEquipmentPosition() {
        return equipmentPosition;
    }

    public void setEquipmentPosition(String equipmentPosition) {
        this.equipmentPosition = equipmentPosition;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Materials getMaterials() {
        return materials;
    }

    public void setMaterials(Materials materials) {
        this.materials = materials;
    }

    public String getFailureContent() {
        return failureContent;
    }

    public void setFailureContent(String failureContent) {
        this.failureContent = failureContent;
    }

    public Accessories getAccessories() {
        return Accessories;
    }

    /**
     * The parameter has the same name as the type Accessories; the this prefix is what makes the
     * assignment go to the field.
     */
    public void setAccessories(Accessories Accessories) {
        this.Accessories = Accessories;
    }

    public Opinions getOpinions() {
        return Opinions;
    }

    public void setOpinions(Opinions Opinions) {
        this.Opinions = Opinions;
    }

    public int getCanCheck() {
        return CanCheck;
    }

    public void setCanCheck(int CanCheck) {
        this.CanCheck = CanCheck;
    }

    public int getCheckMsgID() {
        return CheckMsgID;
    }

    public void setCheckMsgID(int CheckMsgID) {
        this.CheckMsgID = CheckMsgID;
    }

    public String getDealer() {
        return Dealer;
    }

    public void setDealer(String Dealer) {
        this.Dealer = Dealer;
    }

    public String getMaintainCompany() {
        return MaintainCompany;
    }

    public void setMaintainCompany(String MaintainCompany) {
        this.MaintainCompany = MaintainCompany;
    }

    public String getMaintainAmount() {
        return MaintainAmount;
    }

    public void setMaintainAmount(String MaintainAmount) {
        this.MaintainAmount = MaintainAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

}
