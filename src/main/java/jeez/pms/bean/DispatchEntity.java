/*
 * Holds one dispatch record as mutable fields, each stored and returned unchanged by a plain
 * getter and setter with no checks. Only Importance, CompleteScale, CustomerServiceEmployees and
 * voices carry Simple XML @Element bindings. Every other field is filled through its setter.
 * Instances also act as their own Comparator: compare reads the _Order of its two arguments and
 * ignores the instance it is called on, so any instance can sort a list of these by ascending
 * _Order.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import org.simpleframework.xml.Element;

/**
 * The raw Comparator means compare receives Object and must cast. Serializable means writing an
 * instance also writes the non-transient lists and nested objects it holds, so Accessory,
 * Material, Voices and CustomerServiceEmployees instances reached from here must be serializable
 * too.
 */
public class DispatchEntity implements Serializable, Comparator {
    /**
     * Int fields start at 0 and object fields at null until a setter runs. No getter substitutes a
     * default, so callers see 0 or null for anything never set.
     */
    private int ScanIdx;
    private int ScanBillID;
    private int ScanPointItemID;

    private int EquipID;
    private String _ScanCode;

    private int _kId;
    private int _ID;

    private int _MsgID;

    private int EmployeeID;
    private String UserList;

    private String _BillNo;

    private int _CustomerID;

    private String _CustomerNumber;
    private String _CustomerName;

    private int _TypeID;

    private String _OrderNum;

    private String _Customer;

    /**
     * This field and the other time fields (_ArriveDate, _StartDate, _EndDate, _DispatchDate,
     * appointmenttime) are kept as text. Nothing here parses them or checks their format, so the
     * writer of the value decides the format.
     */
    private String _Date;

    /**
     * Cost is held as a String here, so a numeric value must be formatted by whoever sets it.
     * DispatchService keeps its LabourCost as a String as well.
     */
    private String labourcost;

    private boolean isImpToll;//重点收费

    private String appointmenttime;//接待时间

    private boolean isQD;//签单收费

    private int serviceTollID;//服务收费模式

    private String serviceTollName;//服务收费模式

    private String _ArriveDate;//到达时间

    private int ServiceAttitudeStyleId;//服务态度id

    private String ServiceAttitudeStyleName;//  服务态度

    private int ServiceOntimeStyleId;//服务准时id

    private String ServiceOntimeStyleName;//  服务准时

    private String VisitorExp;//回访表扬建议

    private String _StartDate;

    private String _EndDate;

    private String _Result;

    private String _Description;

    private String _DispatchDate;

    private String _DealCase;

    private String _Explain;

    /**
     * get_Image hands back this same list reference, not a copy. Adding to or removing from the
     * returned list changes what this entity holds, and the list stays null until set_Image is
     * called.
     */
    private List<Accessory> _Image;

    private int _AproveStatusID;

    private int _LargeTypeID;

    private String _LargeTypeName;

    private boolean isInnerService;//内部服务

    private int SatisfiedId;//满意度评价id

    private int ReviewId;

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int itemID) {
        ItemID = itemID;
    }

    private int ItemID;//品牌型号id
    /**
     * With required=false, a missing Importance element leaves this at 0.
     */
    @Element(name = "Importance", required = false)
    private int Importance;
    private String HouseOrganization;

    public String getHouseOrganization() {
        return HouseOrganization;
    }

    public void setHouseOrganization(String houseOrganization) {
        HouseOrganization = houseOrganization;
    }

    public int getYanshou() {
        return yanshou;
    }

    public void setYanshou(int yanshou) {
        this.yanshou = yanshou;
    }
    private int yanshou;
/**
 * Bound to the element spelled CompleteSacle, which differs from the field name. DispatchService
 * binds the same element name, so renaming the Java field does not change the XML name.
 */
@Element(name = "CompleteSacle", required = false)
private String CompleteScale;

    public String getCompleteScale() {
        return CompleteScale;
    }

    public void setCompleteScale(String completeScale) {
        CompleteScale = completeScale;
    }

    public void setCustomerServiceEmployees(CustomerServiceEmployees customerServiceEmployees) {
        CustomerServiceEmployees = customerServiceEmployees;
    }

    public CustomerServiceEmployees getCustomerServiceEmployees() {
        return CustomerServiceEmployees;
    }

    /**
     * The field shares its name with its type. In expressions such as the setter's assignment the
     * name resolves to the field, while in declarations it still names the type.
     */
    @Element(name = "CustomerServiceEmployees", required = false)
    private CustomerServiceEmployees CustomerServiceEmployees;

    /**
     * Held as text here, while DispatchService stores ManMinute as a float. Moving the value
     * between the two classes therefore needs an explicit string/number conversion.
     */
    private String ManMinute;//工时
    private String _DoneServict;//用户需求

    private String ContactPhone;//联系电话
    private String Contact;//联系人
    private String HouseNumber;//房号
    private int houseID;//房号id
    private int commID;//小区
    private int buildingID;//楼栋
    private int orgID;

    public int getOrgID() {
        return orgID;
    }

    public void setOrgID(int orgID) {
        this.orgID = orgID;
    }

    public int getCommID() {
        return commID;
    }

    public void setCommID(int commID) {
        this.commID = commID;
    }

    public int getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(int buildingID) {
        this.buildingID = buildingID;
    }

    public int getHouseID() {
        return houseID;
    }

    public void setHouseID(int houseID) {
        this.houseID = houseID;
    }

    public int getImportance() {
        return Importance;
    }

    public void setImportance(int importance) {
        Importance = importance;
    }

    private int CancelReasonID;//取消原因id

    /**
     * Starts as a new Voices instance, so getVoices returns a non-null object until setVoices
     * stores something else, including null.
     */
    @Element(name = "Voices", required = false)
    private Voices voices = new Voices();

    public void setVoices(Voices voices) {
        this.voices = voices;
    }

    public Voices getVoices() {
        return voices;
    }

    public boolean isInnerService() {
        return isInnerService;
    }

    public void setInnerService(boolean innerService) {
        isInnerService = innerService;
    }

    public int getSatisfiedId() {
        return SatisfiedId;
    }

    public void setSatisfiedId(int satisfiedId) {
        SatisfiedId = satisfiedId;
    }

    public int getReviewId() {
        return ReviewId;
    }

    public void setReviewId(int reviewId) {
        ReviewId = reviewId;
    }

    public int getVisitorID() {
        return visitorID;
    }

    public void setVisitorID(int visitorID) {
        this.visitorID = visitorID;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    private int visitorID;//回访ID
    /**
     * Boolean here, while DispatchService carries the same element as an int through getIsReview.
     * Moving the value between the two needs a mapping between int and boolean.
     */
    private boolean isReview;//是否是返修


    public List<String> getTuyaurls() {
        return tuyaurls;
    }

    public void setTuyaurls(List<String> tuyaurls) {
        this.tuyaurls = tuyaurls;
    }

    /**
     * Null until setTuyaurls is called. It is kept separately from the single string in tuya, and
     * nothing here keeps the two in step.
     */
    private List<String> tuyaurls;//涂鸦URL

    public String getTuya() {
        return tuya;
    }

    public void setTuya(String tuya) {
        this.tuya = tuya;
    }

    private String tuya;//涂鸦

    public int getScanBillID() {
        return ScanBillID;
    }

    public void setScanBillID(int scanBillID) {
        ScanBillID = scanBillID;
    }

    public int getScanPointItemID() {
        return ScanPointItemID;
    }

    public void setScanPointItemID(int scanPointItemID) {
        ScanPointItemID = scanPointItemID;
    }

    public int getEquipID() {
        return EquipID;
    }

    public void setEquipID(int equipID) {
        EquipID = equipID;
    }

    public int getScanIdx() {
        return ScanIdx;
    }

    public void setScanIdx(int scanIdx) {
        ScanIdx = scanIdx;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        HouseNumber = houseNumber;
    }

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public int get_MsgID() {
        return _MsgID;
    }

    public void set_MsgID(int _MsgID) {
        this._MsgID = _MsgID;
    }

    public String get_BillNo() {
        return _BillNo;
    }

    public void set_BillNo(String _BillNo) {
        this._BillNo = _BillNo;
    }

    public int get_CustomerID() {
        return _CustomerID;
    }

    public void set_CustomerID(int _CustomerID) {
        this._CustomerID = _CustomerID;
    }

    public String get_CustomerNumber() {
        return _CustomerNumber;
    }

    public void set_CustomerNumber(String _CustomerNumber) {
        this._CustomerNumber = _CustomerNumber;
    }

    public String get_CustomerName() {
        return _CustomerName;
    }

    public void set_CustomerName(String _CustomerName) {
        this._CustomerName = _CustomerName;
    }

    public String get_TypeName() {
        return _TypeName;
    }

    public void set_TypeName(String _TypeName) {
        this._TypeName = _TypeName;
    }

    private String _TypeName;

    public String get_OrderNum() {
        return _OrderNum;
    }

    public void set_OrderNum(String _OrderNum) {
        this._OrderNum = _OrderNum;
    }

    public String get_Customer() {
        return _Customer;
    }

    public void set_Customer(String _Customer) {
        this._Customer = _Customer;
    }

    public int get_TypeID() {
        return _TypeID;
    }

    public void set_TypeID(int _TypeID) {
        this._TypeID = _TypeID;
    }


    public String get_Date() {
        return _Date;
    }

    public void set_Date(String _Date) {
        this._Date = _Date;
    }

    public String get_DispatchDate() {
        return _DispatchDate;
    }

    public void set_DispatchDate(String _DispatchDate) {
        this._DispatchDate = _DispatchDate;
    }

    public String get_DealCase() {
        return _DealCase;
    }

    public void set_DealCase(String _DealCase) {
        this._DealCase = _DealCase;
    }

    public String get_Explain() {
        return _Explain;
    }

    public void set_Explain(String _Explain) {
        this._Explain = _Explain;
    }

    public String get_ScanCode() {
        return _ScanCode;
    }

    public void set_ScanCode(String _ScanCode) {
        this._ScanCode = _ScanCode;
    }

    public String get_StartDate() {
        return _StartDate;
    }

    public void set_StartDate(String _StartDate) {
        this._StartDate = _StartDate;
    }

    public String get_EndDate() {
        return _EndDate;
    }

    public void set_EndDate(String _EndDate) {
        this._EndDate = _EndDate;
    }

    public String get_DoneServict() {
        return _DoneServict;
    }

    public void set_DoneServict(String _DoneServict) {
        this._DoneServict = _DoneServict;
    }

    public String get_Result() {
        return _Result;
    }

    public void set_Result(String _Result) {
        this._Result = _Result;
    }

    public String get_Description() {
        return _Description;
    }

    public void set_Description(String _Description) {
        this._Description = _Description;
    }

    public int get_kId() {
        return _kId;
    }

    public void set_kId(int _kId) {
        this._kId = _kId;
    }

    /**
     * Orders by _Order ascending, using comparisons rather than subtraction so values far apart
     * cannot overflow into the wrong sign. For example, orders 3 and 5 give -1, 5 and 3 give 1,
     * and 5 and 5 give 0. A non-DispatchEntity argument throws ClassCastException at the cast, and
     * a null argument throws NullPointerException at get_Order.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        DispatchEntity d1 = (DispatchEntity) lhs;
        DispatchEntity d2 = (DispatchEntity) rhs;
        if (d1.get_Order() > d2.get_Order())
            return 1;
        else if (d1.get_Order() < d2.get_Order())
            return -1;
        else
            return 0;
    }

    /**
     * This is the only sort key compare uses. Records with equal _Order compare as 0, so a stable
     * sort such as Collections.sort keeps their existing relative order.
     */
    private int _Order;

    public int get_Order() {
        return _Order;
    }

    public void set_Order(int _Order) {
        this._Order = _Order;
    }

    public List<Accessory> get_Image() {
        return _Image;
    }

    public void set_Image(List<Accessory> _Image) {
        this._Image = _Image;
    }

    public int get_AproveStatusID() {
        return _AproveStatusID;
    }

    public void set_AproveStatusID(int _AproveStatusID) {
        this._AproveStatusID = _AproveStatusID;
    }

    public int get_LargeTypeID() {
        return _LargeTypeID;
    }

    public void set_LargeTypeID(int _LargeTypeID) {
        this._LargeTypeID = _LargeTypeID;
    }

    public String get_LargeTypeName() {
        return _LargeTypeName;
    }

    public void set_LargeTypeName(String _LargeTypeName) {
        this._LargeTypeName = _LargeTypeName;
    }

    /**
     * 报修类型ID
     */
    private int RepairTypeID;
    /**
     * 报修类型名称
     */
    private String RepairTypeName;
    /**
     * 级别ID
     */
    private int LevelID;
    /**
     * 级别名称
     */
    private String LevelName;
    /**
     * These three flags default to false until their setters run. Their accessors are named
     * isIsSubmit, isIsPass and isIsCancel.
     */
    private boolean IsSubmit;
    private boolean IsPass;
    private boolean IsCancel;

    public int getRepairTypeID() {
        return RepairTypeID;
    }

    public void setRepairTypeID(int repairTypeID) {
        RepairTypeID = repairTypeID;
    }

    public String getRepairTypeName() {
        return RepairTypeName;
    }

    public void setRepairTypeName(String repairTypeName) {
        RepairTypeName = repairTypeName;
    }

    public int getLevelID() {
        return LevelID;
    }

    public void setLevelID(int levelID) {
        LevelID = levelID;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    /**
     * A plain List here. DispatchService instead holds a Materials object bound to the Materials
     * XML element, so converting between them means unwrapping or wrapping that object.
     */
    private List<Material> materials;

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String userList) {
        UserList = userList;
    }

    /**
     * Returns the stored reference itself, which may be null when setMaterials was never called.
     * Changes made through it alter this entity's list.
     */
    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public String getManMinute() {
        return ManMinute;
    }

    public void setManMinute(String manMinute) {
        ManMinute = manMinute;
    }

    public boolean isIsSubmit() {
        return IsSubmit;
    }

    public void setIsSubmit(boolean isSubmit) {
        IsSubmit = isSubmit;
    }

    public boolean isIsPass() {
        return IsPass;
    }

    public void setIsPass(boolean isPass) {
        IsPass = isPass;
    }

    public boolean isIsCancel() {
        return IsCancel;
    }

    public void setIsCancel(boolean isCancel) {
        IsCancel = isCancel;
    }

    public int getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(int cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getLabourcost() {
        return labourcost;
    }

    public void setLabourcost(String labourcost) {
        this.labourcost = labourcost;
    }

    public boolean isImpToll() {
        return isImpToll;
    }

    public void setImpToll(boolean impToll) {
        isImpToll = impToll;
    }

    public String getAppointmenttime() {
        return appointmenttime;
    }

    public void setAppointmenttime(String appointmenttime) {
        this.appointmenttime = appointmenttime;
    }

    public boolean isQD() {
        return isQD;
    }

    public void setQD(boolean QD) {
        isQD = QD;
    }

    public int getServiceTollID() {
        return serviceTollID;
    }

    public void setServiceTollID(int serviceTollID) {
        this.serviceTollID = serviceTollID;
    }

    public String getServiceTollName() {
        return serviceTollName;
    }

    public void setServiceTollName(String serviceTollName) {
        this.serviceTollName = serviceTollName;
    }

    public String get_ArriveDate() {
        return _ArriveDate;
    }

    public void set_ArriveDate(String _ArriveDate) {
        this._ArriveDate = _ArriveDate;
    }

    /**
     * The accessor names drop the word Style. This pair reads and writes ServiceAttitudeStyleId,
     * and the Ontime pair below works the same way on ServiceOntimeStyleId.
     */
    public int getServiceAttitudeID() {
        return ServiceAttitudeStyleId;
    }

    public void setServiceAttitudeID(int serviceAttitudeID) {
        ServiceAttitudeStyleId = serviceAttitudeID;
    }

    /**
     * Reads ServiceAttitudeStyleName; the name and the id are set separately, and nothing checks
     * that they agree.
     */
    public String getServiceAttitudeName() {
        return ServiceAttitudeStyleName;
    }

    public void setServiceAttitudeName(String serviceAttitudeName) {
        ServiceAttitudeStyleName = serviceAttitudeName;
    }

    public int getServiceOntimeID() {
        return ServiceOntimeStyleId;
    }

    public void setServiceOntimeID(int serviceOntimeID) {
        ServiceOntimeStyleId = serviceOntimeID;
    }

    public String getServiceOntimeName() {
        return ServiceOntimeStyleName;
    }

    /**
     * The setter is spelled setServieOntimeName while the getter is getServiceOntimeName. Both act
     * on ServiceOntimeStyleName, so callers must use each spelling exactly as it stands.
     */
    public void setServieOntimeName(String servieOntimeName) {
        ServiceOntimeStyleName = servieOntimeName;
    }

    public String getVisitorExp() {
        return VisitorExp;
    }

    public void setVisitorExp(String visitorExp) {
        VisitorExp = visitorExp;
    }
}
