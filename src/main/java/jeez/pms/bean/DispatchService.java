/*
 * Maps one Service XML element onto fields using Simple XML annotations. Every binding is
 * optional, so a missing element leaves its field at the Java default or at its initializer.
 * Reading assigns fields by reflection, which is how the values that have only getters get set,
 * such as ID, MsgID, BillNo, Date, PostDate, StartDate, EndDate, Content, DoneServict, Result,
 * Customer, Servicetype, Description and AproveStatusID. Nested Customer,
 * CustomerServiceEmployees, Servicetypes and Materials objects are read as child elements through
 * their own mappings.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Service")
public class DispatchService {
    @Element(name = "ID", required = false)
    private int ID;
    @Element(name = "MsgID", required = false)
    private int MsgID;
    @Element(name = "BillNo", required = false)
    private String BillNo;

    /**
     * The field shares its name with its type. Inside this class the bare name in expressions
     * refers to the field, while in declarations it still names the type; CustomerServiceEmployees
     * below works the same way.
     */
    @Element(name = "Customer", required = false)
    private Customer Customer;

    /**
     * Date, PostDate, OrderTime, StartDate, EndDate and ArriveTime are kept as the raw element
     * text with no parsing.
     */
    @Element(name = "Date", required = false)
    private String Date;
    @Element(name = "PostDate", required = false)
    private String PostDate;

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    @Element(name = "OrderTime", required = false)
    private String OrderTime;//预约上门时间
    @Element(name = "StartDate", required = false)
    private String StartDate;
    @Element(name = "EndDate", required = false)
    private String EndDate;

    @Element(name = "Content", required = false)
    private String Content;

    @Element(name = "DoneServict", required = false)
    private String DoneServict;//用户需求
    @Element(name = "Result", required = false)
    private String Result;

    @Element(name = "Contact", required = false)
    private String Contact;

    @Element(name = "ContactPhone", required = false)
    private String ContactPhone;

    @Element(name = "HouseNumber", required = false)
    private String HouseNumber;

    @Element(name = "Importance", required = false)
    private int Importance;

    @Element(name = "HouseOrganization", required = false)
    private String HouseOrganization;

    /**
     * Bound to the element spelled CompleteSacle rather than the field's spelling. DispatchEntity
     * uses the same element name.
     */
    @Element(name = "CompleteSacle", required = false)
    private String CompleteScale;

    @Element(name = "CustomerServiceEmployees", required = false)
    private CustomerServiceEmployees CustomerServiceEmployees;

    @Element(name = "AccessoriesID", required = false)
    private int AccessoriesID;

    /**
     * The element is ServiceType while the field and getter use Servicetype. There is no setter,
     * so only reading the XML fills it.
     */
    @Element(name = "ServiceType", required = false)
    private Servicetypes Servicetype;

    @Element(name = "LargeID", required = false)
    private int LargeID;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    /**
     * The element text must convert to a float, or reading fails. DispatchEntity keeps its
     * ManMinute as a String, so transfers between the two need conversion.
     */
    @Element(name = "ManMinute", required = false)
    private float ManMinute;


    @Element(name = "Description", required = false)
    private String Description;

    /**
     * Bound to the OtherAmount element, while the field and its accessors use the LabourCost name.
     * The XML and the Java code therefore refer to the same value by different names.
     */
    @Element(name = "OtherAmount", required = false)
    private String LabourCost;

    /**
     * Held as an int, so the element text must be an integer; text such as true or false would
     * fail conversion during reading. The same holds for isReview and CanPay.
     */
    @Element(name = "IsGet", required = false)
    private int IsGet;
    @Element(name = "ServiceAttitudeStyleID", required = false)
    private int ServiceAttitudeStyleID;
    @Element(name = "ServiceOntimeStyleID", required = false)
    private int ServiceOntimeStyleID;
    @Element(name = "VisitorExp", required = false)
    private String VisitorExp;
    /**
     * Getter only, so this value comes solely from the XML.
     */
    @Element(name = "AproveStatusID", required = false)
    private int AproveStatusID;

    @Element(name = "RepairTypeID", required = false)
    private int RepairTypeID;

    @Element(name = "LevelID", required = false)
    private int LevelID;


    public String getHouseOrganization() {
        return HouseOrganization;
    }

    public void setHouseOrganization(String houseOrganization) {
        HouseOrganization = houseOrganization;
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

    public int getImportance() {
        return Importance;
    }

    public void setImportance(int importance) {
        Importance = importance;
    }
    public int getRepairTypeID() {
        return RepairTypeID;
    }

    public void setRepairTypeID(int repairTypeID) {
        RepairTypeID = repairTypeID;
    }
    public int getLevelID() {
        return LevelID;
    }

    public void setLevelID(int levelID) {
        LevelID = levelID;
    }
    public boolean isInnerService() {
        return isInnerService;
    }

    public void setInnerService(boolean innerService) {
        isInnerService = innerService;
    }

    public int getSatisfiedId() {
        return satisfiedId;
    }

    public void setSatisfiedId(int satisfiedId) {
        this.satisfiedId = satisfiedId;
    }

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }
    /**
     * Returns an int, whereas DispatchEntity represents the same review flag as a boolean through
     * isReview.
     */
    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int review) {
        isReview = review;
    }

    @Element(name = "Materials", required = false)
    private Materials materials;

    public Materials getMaterials() {
        return materials;
    }

    public void setMaterials(Materials materials) {
        this.materials = materials;
    }

    public int getID() {
        return ID;
    }

    public int getMsgID() {
        return MsgID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public String getDate() {
        return Date;
    }

    public String getPostDate() {
        return PostDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getContent() {
        return Content;
    }

    public String getDoneServict() {
        return DoneServict;
    }

    public String getResult() {
        return Result;
    }


    public Customer getCustomer() {
        return Customer;
    }

    public Servicetypes getServicetype() {
        return Servicetype;
    }

    public String getDescription() {
        return Description;
    }

    public int getAproveStatusID() {
        return AproveStatusID;
    }

    public int getLargeID() {
        return LargeID;
    }

    public void setLargeID(int largeID) {
        LargeID = largeID;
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

    public float getManMinute() {
        return ManMinute;
    }

    public void setManMinute(float manMinute) {
        ManMinute = manMinute;
    }

    public int getIsGet() {
        return IsGet;
    }

    public void setIsGet(int isGet) {
        IsGet = isGet;
    }

    public String getVisitorExp() {
        return VisitorExp;
    }

    public void setVisitorExp(String visitorExp) {
        VisitorExp = visitorExp;
    }

    public int getServiceAttitudeStyleID() {
        return ServiceAttitudeStyleID;
    }

    public int getServiceOntimeStyleID() {
        return ServiceOntimeStyleID;
    }

    public void setServiceAttitudeStyleID(int serviceAttitudeStyleID) {
        ServiceAttitudeStyleID = serviceAttitudeStyleID;
    }

    public void setServiceOntimeStyleID(int serviceOntimeStyleID) {
        ServiceOntimeStyleID = serviceOntimeStyleID;
    }

    public boolean isIsPass() {
        return IsPass;
    }

    public void setIsPass(boolean isPass) {
        IsPass = isPass;
    }

    public String getLabourCost() {
        return LabourCost;
    }

    public void setLabourCost(String labourCost) {
        LabourCost = labourCost;
    }

    public boolean isIsQD() {
        return IsQD;
    }

    public void setIsQD(boolean isQD) {
        IsQD = isQD;
    }

    public boolean isIsTmpToll() {
        return IsTmpToll;
    }

    public void setIsTmpToll(boolean isTmpToll) {
        IsTmpToll = isTmpToll;
    }

    @Element(name = "IsCancel", required = false)
    private boolean IsCancel;//取消

    @Element(name = "IsPass", required = false)
    private boolean IsPass;

    @Element(name = "IsQD", required = false)
    private boolean IsQD;       // 签单收费

    @Element(name = "IsTmpToll", required = false)
    private boolean IsTmpToll;//重点收费

    /**
     * The element is IsInnerService and the field is isInnerService. The accessors are
     * isInnerService and setInnerService.
     */
    @Element(name = "IsInnerService", required = false)
    private boolean isInnerService;//内部服务

    @Element(name = "SatisfiedId", required = false)
    private int satisfiedId;//满意度评价id

    @Element(name = "ReviewId", required = false)
    private int reviewId;

    /**
     * Kept as an int here rather than a boolean, unlike DispatchEntity's isReview.
     */
    @Element(name = "IsReview", required = false)
    private int isReview;//是否为返修

    @Element(name = "CanPay", required = false)
    private int CanPay;//是否能支付

    public int getCanPay() {
        return CanPay;
    }

    public void setCanPay(int canPay) {
        CanPay = canPay;
    }

    public double getReceivedAmount() {
        return ReceivedAmount;
    }

    public void setReceivedAmount(double receivedAmount) {
        ReceivedAmount = receivedAmount;
    }

    /**
     * The explicit 0 matches the double default. An absent element leaves it at 0, so 0 cannot
     * tell an absent amount from a zero one.
     */
    @Element(name = "ReceivedAmount", required = false)
    private double ReceivedAmount = 0;//已经支付的金额

    @Element(name = "ArriveTime", required = false)
    private String ArriveTime;// 到达时间

    public String getArriveTime() {
        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
    }

    public int getServiceTollID() {
        return ServiceTollID;
    }

    public void setServiceTollID(int serviceTollID) {
        ServiceTollID = serviceTollID;
    }

    /**
     * XML element names are case-sensitive, so this binds only ServiceTollId with a lowercase d,
     * even though the field ends in ID.
     */
    @Element(name = "ServiceTollId", required = false)
    private int ServiceTollID;     // 收费方式

    /**
     * Bound to WorkOrderCancelReasonID, a different name from the field. An absent element leaves
     * it at the initializer value of 0.
     */
    @Element(name = "WorkOrderCancelReasonID", required = false)
    private int CancelReasonID=0;//取消原因id

}
