/*
 * Holds one BillInfo record: inspection fields read from XML, the nested Voices, CheckItems and
 * Files children, and the unannotated fields declared after EmpName, which Simple XML never fills
 * or writes, so only callers populate them. An absent optional element leaves ints at 0, booleans
 * false and objects null, except voices, which starts as an empty Voices. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding or removing fields breaks
 * reading of earlier Java-serialized copies.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BillInfo")
public class UndertakeCheck implements Serializable {

	@Element(required = false, name = "ID")
	private int ID;
	/**
	 * The XML name is BillNO with a capital O, unlike BillNo in Bill and undeal; Simple XML
	 * matches names case-sensitively, so changing it to match those would stop this field from
	 * being filled.
	 */
	@Element(required = false, name = "BillNO")
	private String BillNo;
	/**
	 * Parsed from the text true or false, and false when the element is absent; the getter adds
	 * the bean is-prefix to the field name, which gives isIsReCheck.
	 */
	@Element(required = false, name = "IsReCheck")
	private boolean IsReCheck;
	@Element(required = false, name = "CheckStatusID")
	private int CheckStatusID;
	@Element(required = false, name = "CheckDate")
	private String CheckDate;
	@Element(required = false, name = "OrgID")
	private int OrgID;
	@Element(required = false, name = "HouseID")
	private int HouseID;
	@Element(required = false, name = "DeviceID")
	private int DeviceID;
	@Element(required = false, name = "BuildID")
	private int BuildID;
	@Element(required = false, name = "BuildNumber")
	private String BuildNumber;
	@Element(required = false, name = "CheckPlanID")
	private int CheckPlanID;
	@Element(required = false, name = "CheckPlanBillNO")
	private String CheckPlanBillNO;
	@Element(required = false, name = "RectifyBillID")
	private int RectifyBillID;
	@Element(required = false, name = "RectifyBillNO")
	private String RectifyBillNO;
	@Element(required = false, name = "AccessoriesID")
	private int AccessoriesID;
	@Element(required = false, name = "EmpID")
	private int EmpID;
	@Element(required = false, name = "EmpName")
	private String EmpName;
	/**
	 * From here down to opinion the fields have no annotation, so they keep their Java defaults
	 * after parsing and are filled only through setters.
	 */
	private int _id;
	private String org;
	private String region;
	private String floor;
	private String room;
	private String time;
	private String status;
	private String plannum;
	private List<Accessory> acList;
	/**
	 * Unannotated boolean that stays false until setIsAgree is called; isIsAgree reads it.
	 */
	private boolean IsAgree;
	private String opinion;
	public void setVoices(Voices voices) {
		this.voices = voices;
	}
	public Voices getVoices() {
		return voices;
	}
	/**
	 * Starts as an empty Voices, so getVoices is non-null after parsing even when the Voices
	 * element is absent, unless a caller sets null.
	 */
	@Element(name = "Voices",required = false)
	private Voices voices = new Voices();

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public boolean isIsReCheck() {
		return IsReCheck;
	}

	public void setIsReCheck(boolean isReCheck) {
		IsReCheck = isReCheck;
	}

	public int getCheckStatusID() {
		return CheckStatusID;
	}

	public void setCheckStatusID(int checkStatusID) {
		CheckStatusID = checkStatusID;
	}

	public String getCheckDate() {
		return CheckDate;
	}

	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public int getHouseID() {
		return HouseID;
	}

	public void setHouseID(int houseID) {
		HouseID = houseID;
	}

	public int getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(int deviceID) {
		DeviceID = deviceID;
	}

	public int getBuildID() {
		return BuildID;
	}

	public void setBuildID(int buildID) {
		BuildID = buildID;
	}

	public String getBuildNumber() {
		return BuildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		BuildNumber = buildNumber;
	}

	public int getCheckPlanID() {
		return CheckPlanID;
	}

	public void setCheckPlanID(int checkPlanID) {
		CheckPlanID = checkPlanID;
	}

	public String getCheckPlanBillNO() {
		return CheckPlanBillNO;
	}

	public void setCheckPlanBillNO(String checkPlanBillNO) {
		CheckPlanBillNO = checkPlanBillNO;
	}

	public int getRectifyBillID() {
		return RectifyBillID;
	}

	public void setRectifyBillID(int rectifyBillID) {
		RectifyBillID = rectifyBillID;
	}

	public String getRectifyBillNO() {
		return RectifyBillNO;
	}

	public void setRectifyBillNO(String rectifyBillNO) {
		RectifyBillNO = rectifyBillNO;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public int getEmpID() {
		return EmpID;
	}

	public void setEmpID(int empID) {
		EmpID = empID;
	}

	public String getEmpName() {
		return EmpName;
	}

	public void setEmpName(String empName) {
		EmpName = empName;
	}

	public CheckItems getCheckItems() {
		return checkItems;
	}

	public void setCheckItems(CheckItems checkItems) {
		this.checkItems = checkItems;
	}

	/**
	 * Unlike voices, this starts null, so callers must null-check getCheckItems when the
	 * CheckItems element is missing.
	 */
	@Element(name = "CheckItems",required = false)
	private CheckItems checkItems;
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPlannum() {
		return plannum;
	}

	public void setPlannum(String plannum) {
		this.plannum = plannum;
	}

	/**
	 * Optional; it reads 0 when RecheckBillID is absent, which is the same value an unset bill
	 * gives, so 0 cannot tell those two cases apart.
	 */
	@Element(name = "RecheckBillID", required = false)
	private int RecheckBillID;
	
	public int getRecheckBillID() {
		return RecheckBillID;
	}

	public void setRecheckBillID(int recheckBillID) {
		RecheckBillID = recheckBillID;
	}

	public Accessories getAccessories() {
		return accessories;
	}

	public void setAccessories(Accessories accessories) {
		this.accessories = accessories;
	}

	public List<Accessory> getAcList() {
		return acList;
	}

	public void setAcList(List<Accessory> acList) {
		this.acList = acList;
	}

	/**
	 * The Files child element maps to an Accessories object and stays null when absent; acList is
	 * a separate unannotated list that parsing does not fill from it.
	 */
	@Element(name = "Files", required = false)
	private Accessories accessories;

	public boolean isIsAgree() {
		return IsAgree;
	}

	public void setIsAgree(boolean isAgree) {
		IsAgree = isAgree;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

}
