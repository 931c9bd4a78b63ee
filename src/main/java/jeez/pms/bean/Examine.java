/*
 * Carries one inspection or review record that the Simple XML framework maps from a Data element,
 * plus extra fields that live only in memory. Annotated fields are all optional, so an absent
 * element leaves an int or float at 0, a boolean at false and a string at null. Type, AxamineName,
 * NatureID, NatureName, NoPassDesc, IsSubmit, Images, UserList, ExamineShowItems and _id have no
 * annotation, so the serializer skips them and code must set them. Several XML names differ from
 * the Java names, so the annotation strings decide the wire format.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class Examine implements Serializable {

    @Element(name = "ID", required = false)
    private int ID;
    // 信息ID
    @Element(name = "MsgID", required = false)
    private int MsgID;
    // 状态ID
    @Element(name = "AproveStatusID", required = false)
    private int ApproveStatusID;
    // 点检反馈
    @Element(name = "InvestiCheckPyID", required = false)
    private int InvestiCheckPyID;
    /**
     * InvestiCheckReformPyID is a separate element from InvestiCheckPyID above; both default to 0
     * when their element is absent.
     */
    @Element(name = "InvestiCheckReformPyID", required = false)
    private int InvestiCheckReformPyID;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    // 类型：0检查1评审
    private int Type;
    /**
     * The annotation on this line belongs to the ExamineObjectType field below the comment, not to
     * the comment itself.
     */
    @Element(name = "ExamineObjectType", required = false)
    // 点检对象类型ID(0设备,1区域)
            private int ExamineObjectType;
    /**
     * The ExamineObject element binds to the field AxamineObject, which is reached through
     * getAxamineObject and setAxamineObject. AxamineName next to it has no element and exists only
     * in memory.
     */
    @Element(name = "ExamineObject", required = false)
    private String AxamineObject;
    private String AxamineName;
    // 编号
    @Element(name = "Number", required = false)
    private String Number;
    @Element(name = "Date", required = false)
    private String date;
    // 点检对象名称
    @Element(name = "Target", required = false)
    private String Target;
    @Element(name = "BillID", required = false)
    private int BillID; // 点检对象ID
    /**
     * DeductPoint and ShouldPoint are floats parsed from element text; an absent element leaves
     * 0.0f, so a record without them reads as nothing deducted out of nothing.
     */
    @Element(name = "DeductPoint", required = false)
    private float DeductPoint;
    @Element(name = "ShouldPoint", required = false)
    private float ShouldPoint;
    /**
     * NatureID and NatureName are not bound, so after parsing they are 0 and null until code fills
     * them.
     */
    private int NatureID;
    private String NatureName;
    @Element(name = "NoQualifiedDes", required = false)
    private String NoQualifiedDes;
    @Element(name = "Content", required = false)
    private String Content;
    @Element(name = "Memo", required = false)
    private String Memo;
    private String NoPassDesc;
    /**
     * The element name isPass starts lower-case, unlike the other elements. If it is absent,
     * IsPass stays false, which looks the same as an explicit fail.
     */
    @Element(name = "isPass", required = false)
    private boolean IsPass;
    /**
     * IsSubmit is not bound to XML, so it starts false for every parsed record.
     */
    private boolean IsSubmit;
    private List<Accessory> Images;
    @Element(name = "AccessoriesID", required = false)
    private int AccessoriesID;
    /**
     * Starts as an empty ExamineDetails, so a newly built Examine returns a non-null value from
     * getDetails unless setDetails(null) is called.
     */
    @Element(name = "Details", required = false)
    private ExamineDetails Details = new ExamineDetails();
    private String UserList;
    /**
     * Not bound to XML; it starts as an empty ArrayList so callers can add items without a null
     * check.
     */
    private List<ExamineItems> ExamineShowItems = new ArrayList<ExamineItems>();
    @Element(name = "ReformType", required = false)
    private int ReformType;// 整改类型(0现场整改,1,单改)
    @Element(name = "ExamineNumber", required = false)
    private String ExamineNumber;
    /**
     * Starts as an empty Voices, so getVoices is non-null for a newly built instance until
     * setVoices(null) is called.
     */
    @Element(name = "Voices", required = false)
    private Voices voices = new Voices();
    @Element(name = "OrgName", required = false)
    private String OrgName;

    public void setVoices(Voices voices) {
        this.voices = voices;
    }

    public Voices getVoices() {
        return voices;
    }

    public String getNoQualifiedDes() {
        return NoQualifiedDes;
    }

    public void setNoQualifiedDes(String noQualifiedDes) {
        NoQualifiedDes = noQualifiedDes;
    }

    /**
     * Reads _id, the in-memory key declared further down, which is separate from ID; Java lets a
     * method body use a field declared later in the class.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getMsgID() {
        return MsgID;
    }

    public void setMsgID(int MsgID) {
        this.MsgID = MsgID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public int getApproveStatusID() {
        return ApproveStatusID;
    }

    public void setApproveStatusID(int ApproveStatusID) {
        this.ApproveStatusID = ApproveStatusID;
    }

    public int getInvestiCheckPyID() {
        return InvestiCheckPyID;
    }

    public void setInvestiCheckPyID(int InvestiCheckPyID) {
        this.InvestiCheckPyID = InvestiCheckPyID;
    }

    public int getExamineObjectType() {
        return ExamineObjectType;
    }

    public void setExamineObjectType(int ExamineObjectType) {
        this.ExamineObjectType = ExamineObjectType;
    }

    public String getExamineNumber() {
        return ExamineNumber;
    }

    public void setExamineNumber(String ExamineNumber) {
        this.ExamineNumber = ExamineNumber;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getNatureID() {
        return NatureID;
    }

    public void setNatureID(int natureID) {
        NatureID = natureID;
    }

    public String getAxamineObject() {
        return AxamineObject;
    }

    public void setAxamineObject(String axamineObject) {
        AxamineObject = axamineObject;
    }

    /**
     * Has no XML element, so it is never filled from a message, and only set_id gives it a value.
     */
    private int _id;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getNoPassDesc() {
        return NoPassDesc;
    }

    public void setNoPassDesc(String noPassDesc) {
        NoPassDesc = noPassDesc;
    }

    /**
     * Named isIsPass because the boolean property itself is called IsPass.
     */
    public boolean isIsPass() {
        return IsPass;
    }

    public void setIsPass(boolean isPass) {
        IsPass = isPass;
    }

    public boolean isIsSubmit() {
        return IsSubmit;
    }

    public void setIsSubmit(boolean isSubmit) {
        IsSubmit = isSubmit;
    }

    public String getNatureName() {
        return NatureName;
    }

    public void setNatureName(String natureName) {
        NatureName = natureName;
    }

    public float getShouldPoint() {
        return ShouldPoint;
    }

    public void setShouldPoint(float shouldPoint) {
        ShouldPoint = shouldPoint;
    }

    public float getDeductPoint() {
        return DeductPoint;
    }

    public void setDeductPoint(float deductPoint) {
        DeductPoint = deductPoint;
    }


    public String getAxamineName() {
        return AxamineName;
    }

    public void setAxamineName(String axamineName) {
        AxamineName = axamineName;
    }

    public List<Accessory> getImages() {
        return Images;
    }

    public void setImages(List<Accessory> images) {
        Images = images;
    }

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    public void setAccessoriesID(int accessoriesID) {
        AccessoriesID = accessoriesID;
    }

    public String getUserList() {
        return UserList;
    }

    public void setUserList(String userList) {
        UserList = userList;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int billID) {
        BillID = billID;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }


    public int getReformType() {
        return ReformType;
    }

    public void setReformType(int reformType) {
        ReformType = reformType;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public ExamineDetails getDetails() {
        return Details;
    }

    /**
     * Passing null replaces the default empty ExamineDetails, and getDetails then returns null.
     */
    public void setDetails(ExamineDetails details) {
        Details = details;
    }

    public List<ExamineItems> getExamineShowItems() {
        return ExamineShowItems;
    }

    /**
     * Stores the given list reference, so later changes the caller makes to that list show here;
     * null replaces the empty default.
     */
    public void setExamineShowItems(List<ExamineItems> examineShowItems) {
        ExamineShowItems = examineShowItems;
    }

    public int getInvestiCheckReformPyID() {
        return InvestiCheckReformPyID;
    }

    public void setInvestiCheckReformPyID(int investiCheckReformPyID) {
        InvestiCheckReformPyID = investiCheckReformPyID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String OrgName) {
        this.OrgName = OrgName;
    }
}
