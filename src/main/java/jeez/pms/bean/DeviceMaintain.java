/*
 * Maps one maintenance-plan record from an XML element spelled MaintianPlan onto fields through
 * the Simple XML framework; every mapped element is optional, so absent int elements read as 0 and
 * absent text or nested elements as null. Several fields have names unlike their elements, so the
 * annotation, not the field name, says which element fills a field. Three fields, Id,
 * completestatus and isSubmit, carry no annotation and are never filled from XML; only their
 * setters give them values. Nested MaintainItems and Materials objects carry the repeated items
 * and materials.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MaintianPlan")
public class DeviceMaintain implements Serializable {
    /**
     * Not annotated, so parsing leaves it at 0; only setId gives it a value.
     */
    private int Id;
    /**
     * Plan and type IDs are ints; an absent element reads as 0, so 0 cannot be told apart from a
     * missing value.
     */
    @Element(name = "PlanID", required = false)
    private int planId;
    @Element(name = "MaintianTypeID", required = false)
    private int maintaintypeId;
    /**
     * The annotation still applies to the field below despite the blank line and doc comment
     * between them, so EquipmentArchivesID fills equipmentArchivesID as text.
     */
    @Element(name = "EquipmentArchivesID", required = false)

    /**
     * 设备档案id
     */
    private String equipmentArchivesID;
    @Element(name = "EpuipMentPlanDateID", required = false)
    /**
     * 保养计划详情表id
     */
    private int epuipMentPlanDateID;
    /**
     * Reads the element spelled EpuipMentPlandDate, with an extra d; the separate
     * epuipMentPlanDate field reads EpuipMentPlanDate, so each field is filled only by its own
     * spelling and a document may carry either or both.
     */
    @Element(name = "EpuipMentPlandDate", required = false)
    //预计保养日期
    private String plandate;
    @Element(name = "EquipmentTypeID", required = false)
    private int equipmentTypeID;
    /**
     * Element BillNo fills the field RecorderBillNo, exposed as getRecorderBillNo; search by
     * element name when tracing the XML.
     */
    @Element(name = "BillNo", required = false)
    private String RecorderBillNo;
    @Element(name = "AproveStatusID", required = false)
    private int aproveStatusID;
    /**
     * From here several fields take differently named elements: PlanNo to plannum, MaintianType to
     * maintaintype, EquipmentArchivesName to device, Description to explain, EquipmentType to
     * devicetype, BeginDate and EndDate to starttime and endtime.
     */
    @Element(name = "PlanNo", required = false)
    private String plannum;
    @Element(name = "MaintianType", required = false)
    private String maintaintype;
    @Element(name = "EquipmentArchivesName", required = false)
    private String device;
    @Element(name = "Description", required = false)
    private String explain;
    @Element(name = "EquipmentType", required = false)
    private String devicetype;
    @Element(name = "Content", required = false)
    private String content;
    /**
     * Start and end times stay as text with no parsing, so ordering or range checks belong to the
     * caller.
     */
    @Element(name = "BeginDate", required = false)
    private String starttime;
    @Element(name = "EndDate", required = false)
    private String endtime;
    @Element(name = "AccessoriesID", required = false)
    private int AccessoriesID;

    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    @Element(name = "CurrentMaintian", required = false)
    private String CurrentMaintian;
    /**
     保养项 有多个
     */
    @Element(name = "MaintainItems", required = false)
    private MaintainItems maintainItems;
    /**
     * The singular MaintainItem element is a plain string stored in maintainname, separate from
     * the MaintainItems object above; both may be present.
     */
    @Element(name = "MaintainItem", required = false)
    private String maintainname;
    @Element(name = "EpuipMentPlanDate", required = false)
    //计划日期
    private String epuipMentPlanDate;
    @Element(name = "Dealer", required = false)
    private String Dealer;

    /** 材料 有多个 */
    @Element(name = "Materials", required = false)
    private Materials materials;
    /**
     * The accessors below spell this field's type with its full name, jeez.pms.bean.Opinions,
     * which is the same type.
     */
    @Element(name = "Opinions", required = false)
    private Opinions Opinions;

    @Element(name = "CheckMsgID", required = false)
    private int CheckMsgID;
    /*
    验收状态  保养设备有无验收
     */
    @Element(name = "CanCheck", required = false)
    private int CanCheck;
    /**
     * Not annotated, so never read from XML; a string set by application code, separate from the
     * parsed checkstatus.
     */
    private String completestatus;
    @Element(name = "CheckStatus", required = false)
    private String checkstatus;
    /**
     * Element isException fills the boolean norstatus, since the annotation reaches past the
     * comment and blank line; an absent element leaves false. The isSubmit flag below has no
     * annotation.
     */
    @Element(name = "isException", required = false)
    //是否异常

    private boolean norstatus;
    private boolean isSubmit;

    public void setMaintainItems(MaintainItems maintainItems) {
        this.maintainItems = maintainItems;
    }

    public MaintainItems getMaintainItems() {
        return maintainItems;
    }

    /**
     * The boolean bean pair for the unmapped isSubmit flag, which starts false on each new
     * instance and changes only through setSubmit.
     */
    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    /**
     * Declared among the methods but mapped like the other fields; absent RecorderID or MsgID
     * elements read as 0.
     */
    @Element(name = "RecorderID", required = false)
    private int recorderID;

    @Element(name = "MsgID", required = false)
    private int msgID;

    public int getRecorderID() {
        return recorderID;
    }

    public void setRecorderID(int recorderID) {
        this.recorderID = recorderID;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public String getRecorderBillNo() {
        return RecorderBillNo;
    }

    public void setRecorderBillNo(String recorderBillNo) {
        RecorderBillNo = recorderBillNo;
    }

    public int getAproveStatusID() {
        return aproveStatusID;
    }

    public void setAproveStatusID(int aproveStatusID) {
        this.aproveStatusID = aproveStatusID;
    }

    public int getEquipmentTypeID() {
        return equipmentTypeID;
    }

    public void setEquipmentTypeID(int equipmentTypeID) {
        this.equipmentTypeID = equipmentTypeID;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getMaintaintypeId() {
        return maintaintypeId;
    }

    public void setMaintaintypeId(int maintaintypeId) {
        this.maintaintypeId = maintaintypeId;
    }

    public String getEquipmentArchivesID() {
        return equipmentArchivesID;
    }

    public void setEquipmentArchivesID(String equipmentArchivesID) {
        this.equipmentArchivesID = equipmentArchivesID;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public int getEpuipMentPlanDateID() {
        return epuipMentPlanDateID;
    }

    public void setEpuipMentPlanDateID(int epuipMentPlanDateID) {
        this.epuipMentPlanDateID = epuipMentPlanDateID;
    }

    public String getCompletestatus() {
        return completestatus;
    }

    public void setCompletestatus(String completestatus) {
        this.completestatus = completestatus;
    }

    /**
     * Named getNorstatus, not isNorstatus, so callers must use that name.
     */
    public boolean getNorstatus() {
        return norstatus;
    }

    public void setNorstatus(boolean norstatus) {
        this.norstatus = norstatus;
    }

    public String getCheckstatus() {
        return checkstatus;
    }

    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }

    public String getPlannum() {
        return plannum;
    }

    public void setPlannum(String plannum) {
        this.plannum = plannum;
    }

    public String getMaintaintype() {
        return maintaintype;
    }

    public void setMaintaintype(String maintaintype) {
        this.maintaintype = maintaintype;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    public void setAccessoriesID(int accessoriesID) {
        AccessoriesID = accessoriesID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public String getCurrentMaintian() {
        return CurrentMaintian;
    }

    public void setCurrentMaintian(String currentMaintian) {
        CurrentMaintian = currentMaintian;
    }

    public Materials getMaterials() {
        return materials;
    }

    public void setMaterials(Materials materials) {
        this.materials = materials;
    }

    public String getMaintainname() {
        return maintainname;
    }

    public void setMaintainname(String maintainname) {
        this.maintainname = maintainname;
    }

    public String getEpuipMentPlanDate() {
        return epuipMentPlanDate;
    }

    public void setEpuipMentPlanDate(String epuipMentPlanDate) {
        this.epuipMentPlanDate = epuipMentPlanDate;
    }

    public String getDealer() {
        return Dealer;
    }

    public void setDealer(String dealer) {
        Dealer = dealer;
    }

    public jeez.pms.bean.Opinions getOpinions() {
        return Opinions;
    }

    public void setOpinions(jeez.pms.bean.Opinions opinions) {
        Opinions = opinions;
    }

    public int getCheckMsgID() {
        return CheckMsgID;
    }

    public void setCheckMsgID(int checkMsgID) {
        CheckMsgID = checkMsgID;
    }

    /**
     * Returns CanCheck as parsed, 0 when the element was absent; no meaning is attached to its
     * values here.
     */
    public int getCanCheck() {
        return CanCheck;
    }

    public void setCanCheck(int canCheck) {
        CanCheck = canCheck;
    }
}
