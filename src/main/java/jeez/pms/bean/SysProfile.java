/*
 * Maps a SysProfile XML element onto a flat set of settings that the rest of the program reads
 * through getters. Every field is bound to an optional element, so an element left out of the
 * document leaves its field at the Java default or at the initializer shown, and nothing here
 * checks ranges or keeps fields consistent with each other. Most settings are ints; five are
 * booleans, one is a double, two are strings and one is a nested UIRight object. Element names
 * mostly match field names, with the exceptions noted at each field.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SysProfile")
public class SysProfile {
    /**
     * Int settings read 0 when their element is missing, so an absent element and an explicit 0
     * give the same value.
     */
    @Element(name = "ShowEmployeesByTree", required = false)
    private int ShowEmployeesByTree;
    /**
     * Kept as the raw string from the document; it is null when absent, and it is not parsed or
     * compared here.
     */
    @Element(name = "ApiVersion", required = false)
    private String ApiVersion;
    @Element(name = "NeedServiceEmployee", required = false)
    private int NeedServiceEmployee;
    /**
     * Ints such as this one are stored as given, and the class does not restrict them to 0 and 1.
     */
    @Element(name = "FitmentTakePhoto", required = false)
    private int FitmentTakePhoto;
    @Element(name = "UseOAMobilePermission", required = false)
    private int UseOAMobilePermission;
    @Element(name = "UseNewEquipmentType", required = false)
    private int UseNewEquipmentType;
    @Element(name = "NeedScanTaskLocation", required = false)
    private int NeedScanTaskLocation;
    @Element(name = "UseMobileKaoQin", required = false)
    private int UseMobileKaoQin;
    @Element(name = "UseIssueReCheck", required = false)
    private int UseIssueReCheck;
    /**
     * Stored as an int with no unit or bound applied here.
     */
    @Element(name = "VoiceLength", required = false)
    private int VoiceLength;

    public void setShowEmployeesByTree(int showEmployeesByTree) {
        this.ShowEmployeesByTree = showEmployeesByTree;
    }

    public int getShowEmployeesByTree() {
        return ShowEmployeesByTree;
    }

    public String getApiVersion() {
        return ApiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.ApiVersion = apiVersion;
    }

    public void setNeedServiceEmployee(int needServiceEmployee) {
        this.NeedServiceEmployee = needServiceEmployee;
    }

    public int getNeedServiceEmployee() {
        return NeedServiceEmployee;
    }

    public void setFitmentTakePhoto(int fitmentTakePhoto) {
        this.FitmentTakePhoto = fitmentTakePhoto;
    }

    public int getFitmentTakePhoto() {
        return FitmentTakePhoto;
    }

    public void setUseNewEquipmentType(int useNewEquipmentType) {
        this.UseNewEquipmentType = useNewEquipmentType;
    }

    public int getUseNewEquipmentType() {
        return UseNewEquipmentType;
    }

    public void setUseOAMobilePermission(int useOAMobilePermission) {
        this.UseOAMobilePermission = useOAMobilePermission;
    }

    public int getUseOAMobilePermission() {
        return UseOAMobilePermission;
    }

    public void setNeedScanTaskLocation(int needScanTaskLocation) {
        this.NeedScanTaskLocation = needScanTaskLocation;
    }

    public int getNeedScanTaskLocation() {
        return NeedScanTaskLocation;
    }

    public void setUseMobileKaoQin(int useMobileKaoQin) {
        this.UseMobileKaoQin = useMobileKaoQin;
    }

    public int getUseMobileKaoQin() {
        return UseMobileKaoQin;
    }

    public void setUseIssueReCheck(int useIssueReCheck) {
        this.UseIssueReCheck = useIssueReCheck;
    }

    public int getUseIssueReCheck() {
        return UseIssueReCheck;
    }

    public void setVoiceLength(int voiceLength) {
        this.VoiceLength = voiceLength;
    }

    public int getVoiceLength() {
        return VoiceLength;
    }

    /**
     * The XML element is ReadOnly, which does not match the field name, so getIsEditPersonalInfo
     * returns the ReadOnly element's value unchanged.
     */
    @Element(name = "ReadOnly", required = false)
    private int isEditPersonalInfo;//1:只读，0：不是只读


    public int getIsEditPersonalInfo() {
        return isEditPersonalInfo;
    }

    public void setIsEditPersonalInfo(int isEditPersonalInfo) {
        this.isEditPersonalInfo = isEditPersonalInfo;
    }

    /**
     * The field name starts in lower case, but the explicit element name IntercomDnsPort sets the
     * XML spelling, so renaming the field does not change the document format.
     */
    @Element(name = "IntercomDnsPort", required = false)
    private int intercomDnsPort;

    public int getIntercomDnsPort() {
        return intercomDnsPort;
    }

    public void setIntercomDnsPort(int intercomDnsPort) {
        this.intercomDnsPort = intercomDnsPort;
    }

    /**
     * An int rather than a boolean, so any non-zero value arrives unchanged.
     */
    @Element(name = "IntercomIsEnabled", required = false)
    private int IntercomIsEnabled;// 对讲是否启用

    public int getIntercomIsEnabled() {
        return IntercomIsEnabled;
    }

    public void setIntercomIsEnabled(int intercomIsEnabled) {
        this.IntercomIsEnabled = intercomIsEnabled;
    }

    /**
     * AType, EIType, CType, EType and MType are five independent ints, and no relation between
     * them is enforced.
     */
    @Element(name = "AType", required = false)
    private int AType;

    public int getAType() {
        return AType;
    }

    public void setAType(int aType) {
        AType = aType;
    }

    @Element(name = "EIType", required = false)
    private int EIType;

    public int getEIType() {
        return EIType;
    }

    public void setEIType(int eIType) {
        EIType = eIType;
    }

    @Element(name = "CType", required = false)
    private int CType;

    public int getCType() {
        return CType;
    }

    public void setCType(int cType) {
        CType = cType;
    }

    @Element(name = "EType", required = false)
    private int EType;

    public int getEType() {
        return EType;
    }

    public void setEType(int eType) {
        EType = eType;
    }

    @Element(name = "MType", required = false)
    private int MType;

    public int getMType() {
        return MType;
    }

    public void setMType(int mType) {
        MType = mType;
    }

    /**
     * An int with no unit applied, and 0 when the element is missing.
     */
    @Element(name = "ClearPeriod", required = false)
    private int ClearPeriod;

    public int getClearPeriod() {
        return ClearPeriod;
    }

    public void setClearPeriod(int clearPeriod) {
        ClearPeriod = clearPeriod;
    }

    @Element(name = "Flag", required = false)
    private int Flag;

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public String getRight() {
        return Right;
    }

    public void setRight(String right) {
        Right = right;
    }

    public UIRight getUIRight() {
        return UIRight;
    }

    public void setUIRight(UIRight uIRight) {
        UIRight = uIRight;
    }

    /**
     * The string is stored as given, and any structure inside it is not parsed here.
     */
    @Element(name = "Right", required = false)
    private String Right;

    /**
     * The serializer builds this nested element into a UIRight object; the field is null when the
     * element is absent.
     */
    @Element(name = "UIRight", required = false)
    private UIRight UIRight;

    /**
     * BackOpinion, ImageUploadLimit, IsUseInterOrder and LateFeeSummaryMode are ints taken as
     * given: no limit or range is enforced here, and the values are only stored.
     */
    @Element(name = "BackOpinion", required = false)
    private int BackOpinion;
    @Element(name = "ImageUploadLimit", required = false)
    private int ImageUploadLimit;
    /**
     * The explicit 0 initializer equals the double default, so an absent element and an element
     * holding 0 both give 0.0.
     */
    @Element(name = "HoursDay", required = false)
    private double HoursDay = 0;
    @Element(name = "IsUseInterOrder", required = false)
    private int IsUseInterOrder;
    @Element(name = "LateFeeSummaryMode", required = false)
    private int LateFeeSummaryMode;

    /**
     * The initializer false matches the default, so a missing element reads false.
     */
    @Element(name = "IsScanCheckNull", required = false)
    private boolean IsScanCheckNull = false;
    @Element(name = "LateFeeSubmitMode", required = false)
    private boolean LateFeeSubmitMode;

    public int getLateFeeSummaryMode() {
        return LateFeeSummaryMode;
    }

    public void setLateFeeSummaryMode(int lateFeeSummaryMode) {
        LateFeeSummaryMode = lateFeeSummaryMode;
    }


    public int getImageUploadLimit() {
        return ImageUploadLimit;
    }

    public void setImageUploadLimit(int imageUploadLimit) {
        ImageUploadLimit = imageUploadLimit;
    }

    public int getBackOpinion() {
        return BackOpinion;
    }

    public void setBackOpinion(int backOpinion) {
        BackOpinion = backOpinion;
    }

    public double getHoursDay() {
        return HoursDay;
    }

    public void setHoursDay(double hoursDay) {
        HoursDay = hoursDay;
    }

    public int getIsUseInterOrder() {
        return IsUseInterOrder;
    }

    public void setIsUseInterOrder(int isUseInterOrder) {
        IsUseInterOrder = isUseInterOrder;
    }

    /**
     * The getter boxes the primitive field into a Boolean, so it never returns null.
     */
    public Boolean getLateFeeSubmitMode() {
        return LateFeeSubmitMode;
    }

    /**
     * The setter unboxes its Boolean argument into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setLateFeeSubmitMode(Boolean lateFeeSubmitMode) {
        LateFeeSubmitMode = lateFeeSubmitMode;
    }

    public boolean getIsScanCheckNull() {
        return IsScanCheckNull;
    }

    public void setIsScanCheckNull(boolean isScanCheckNull) {
        IsScanCheckNull = isScanCheckNull;
    }

    /**
     * Initialized to true, so this flag reads true when its element is missing, unlike the other
     * booleans here except IsScanAllowJump.
     */
    @Element(name = "IsCanAlterServiceComments", required = false)
    private boolean IsCanAlterServiceComments = true;

    public boolean getIsCanAlterServiceComments() {
        return IsCanAlterServiceComments;
    }

    public void setIsCanAlterServiceComments(boolean isCanAlterServiceComments) {
        IsCanAlterServiceComments = isCanAlterServiceComments;
    }

    /**
     * Like IsCanAlterServiceComments, this flag stays true when its element is missing.
     */
    @Element(name = "IsScanAllowJump", required = false)
    private boolean IsScanAllowJump = true;

    public boolean getIsScanAllowJump() {
        return IsScanAllowJump;
    }

    public void setIsScanAllowJump(boolean isScanAllowJump) {
        IsScanAllowJump = isScanAllowJump;
    }

    @Element(name = "IsScanCheckData", required = false)
    private boolean IsScanCheckData;

    public boolean getIsScanCheckData() {
        return IsScanCheckData;
    }

    public void setIsScanCheckData(boolean isScanCheckData) {
        IsScanCheckData = isScanCheckData;
    }

    /**
     * A separate int element from the boolean IsCanAlterServiceComments; the two are stored
     * independently and nothing keeps them in agreement.
     */
    @Element(name = "CanAlterServiceComments", required = false)
    private int CanAlterServiceComments = 0;

    public int getCanAlterServiceComments() {
        return CanAlterServiceComments;
    }

    public void setCanAlterServiceComments(int canAlterServiceComments) {
        CanAlterServiceComments = canAlterServiceComments;
    }

    /**
     * An int with no unit applied; its initializer 0 equals the default, so an absent element
     * reads 0.
     */
    @Element(name = "KaoqinDistance", required = false)
    private int KaoqinDistance = 0;

    public int getKaoqinDistance() {
        return KaoqinDistance;
    }

    public void setKaoqinDistance(int kaoqinDistance) {
        KaoqinDistance = kaoqinDistance;
    }
}
