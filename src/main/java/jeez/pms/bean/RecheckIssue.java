/*
 * Maps one Issue element of recheck issue XML onto fields through Simple XML annotations. Most
 * numeric ID elements sit beside a text element of the same stem (CJItemID/CJItem, OrgID/Org,
 * CommID/Comm, BuiID/Bui, HouseID/House, ADeviceID/ADevice, SeverityID/Severity), and nested
 * elements are parsed into their own bean types. Every annotated element is optional, so a missing
 * int element leaves 0 and a missing text or nested element leaves null. The four fields at the
 * end carry no annotation, so parsing leaves them untouched; they hold values that callers set
 * through the setters.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Issue")
public class RecheckIssue {
	/**
	 * With required = false a missing ID element leaves this at 0, so a parsed 0 cannot be told
	 * apart from an absent element.
	 */
	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Number", required = false)
	private String Number;

	@Element(name = "CJItemID", required = false)
	private int CJItemID;

	@Element(name = "CJItem", required = false)
	private String CJItem;

	/**
	 * The element name ends in ID, but the field is a nested ParentCJItem object, so the element's
	 * children are parsed into that type rather than read as a number.
	 */
	@Element(name = "ParentCJItemID", required = false)
	private ParentCJItem ParentCJItem;

	@Element(name = "OrgID", required = false)
	private int OrgID;

	@Element(name = "Org", required = false)
	private String Org;

	@Element(name = "CommID", required = false)
	private int CommID;

	@Element(name = "Comm", required = false)
	private String Comm;

	@Element(name = "BuiID", required = false)
	private int BuiID;

	@Element(name = "Bui", required = false)
	private String Bui;

	@Element(name = "HouseID", required = false)
	private int HouseID;

	@Element(name = "House", required = false)
	private String House;

	@Element(name = "ADeviceID", required = false)
	private int ADeviceID;

	@Element(name = "ADevice", required = false)
	private String ADevice;

	/**
	 * Same pattern as ParentCJItemID: the element named ParentADeviceID is parsed as a nested
	 * ParentADevice object, not as an int.
	 */
	@Element(name = "ParentADeviceID", required = false)
	private ParentADevice ParentADevice;

	@Element(name = "TypeName", required = false)
	private String TypeName;

	@Element(name = "Desc", required = false)
	private String Desc;

	@Element(name = "SeverityID", required = false)
	private int SeverityID;

	@Element(name = "Severity", required = false)
	private String Severity;

	/**
	 * Attachments arrive under the Files element while the field and its accessors are named
	 * Accessories, so the XML name and the Java name differ here.
	 */
	@Element(name = "Files", required = false)
	private Accessories Accessories;

	@Element(name = "CheckEmp", required = false)
	private String CheckEmp;

	/**
	 * Kept as the raw text from the XML; no date parsing or format check happens in this class.
	 */
	@Element(name = "CheckTime", required = false)
	private String CheckTime;

	@Element(name = "Historys", required = false)
	private Historys Historys;

	@Element(name = "DeviceNumber", required = false)
	private String DeviceNumber;// 设备编号

	/**
	 * Not annotated, so it stays 0 until setCheckStatus is called, whatever the parsed XML
	 * contains.
	 */
	private int checkStatus;// 复查的检查结果

	private int recheckStatusID;// 复查状态

	/**
	 * Also unannotated: held only in memory and null until setRecheckDesc is called.
	 */
	private String recheckDesc;

	/**
	 * Separate from the parsed Files attachments and null until set; the setter stores the
	 * caller's list reference, so later changes to that list show through the getter.
	 */
	private List<Accessory> recheckAccList;

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return ID;
	}

	public void setNumber(String Number) {
		this.Number = Number;
	}

	public String getNumber() {
		return Number;
	}

	public void setCJItemID(int CJItemID) {
		this.CJItemID = CJItemID;
	}

	public int getCJItemID() {
		return CJItemID;
	}

	public void setCJItem(String CJItem) {
		this.CJItem = CJItem;
	}

	public String getCJItem() {
		return CJItem;
	}

	public void setParentCJItem(ParentCJItem ParentCJItem) {
		this.ParentCJItem = ParentCJItem;
	}

	public ParentCJItem getParentCJItem() {
		return ParentCJItem;
	}

	public void setOrgID(int OrgID) {
		this.OrgID = OrgID;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrg(String Org) {
		this.Org = Org;
	}

	public String getOrg() {
		return Org;
	}

	public void setCommID(int CommID) {
		this.CommID = CommID;
	}

	public int getCommID() {
		return CommID;
	}

	public void setComm(String Comm) {
		this.Comm = Comm;
	}

	public String getComm() {
		return Comm;
	}

	public void setBuiID(int BuiID) {
		this.BuiID = BuiID;
	}

	public int getBuiID() {
		return BuiID;
	}

	public void setBui(String Bui) {
		this.Bui = Bui;
	}

	public String getBui() {
		return Bui;
	}

	public void setHouseID(int HouseID) {
		this.HouseID = HouseID;
	}

	public int getHouseID() {
		return HouseID;
	}

	public void setHouse(String House) {
		this.House = House;
	}

	public String getHouse() {
		return House;
	}

	public void setADeviceID(int ADeviceID) {
		this.ADeviceID = ADeviceID;
	}

	public int getADeviceID() {
		return ADeviceID;
	}

	public void setADevice(String ADevice) {
		this.ADevice = ADevice;
	}

	public String getADevice() {
		return ADevice;
	}

	public void setParentADevice(ParentADevice ParentADevice) {
		this.ParentADevice = ParentADevice;
	}

	public ParentADevice getParentADevice() {
		return ParentADevice;
	}

	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setDesc(String Desc) {
		this.Desc = Desc;
	}

	public String getDesc() {
		return Desc;
	}

	public void setSeverityID(int SeverityID) {
		this.SeverityID = SeverityID;
	}

	public int getSeverityID() {
		return SeverityID;
	}

	public void setSeverity(String Severity) {
		this.Severity = Severity;
	}

	public String getSeverity() {
		return Severity;
	}

	public void setAccessories(Accessories Accessories) {
		this.Accessories = Accessories;
	}

	public Accessories getAccessories() {
		return Accessories;
	}

	public void setCheckEmp(String CheckEmp) {
		this.CheckEmp = CheckEmp;
	}

	public String getCheckEmp() {
		return CheckEmp;
	}

	public void setCheckTime(String CheckTime) {
		this.CheckTime = CheckTime;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setHistorys(Historys Historys) {
		this.Historys = Historys;
	}

	public Historys getHistorys() {
		return Historys;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setRecheckStatusID(int recheckStatusID) {
		this.recheckStatusID = recheckStatusID;
	}

	public int getRecheckStatusID() {
		return recheckStatusID;
	}

	public void setRecheckDesc(String recheckDesc) {
		this.recheckDesc = recheckDesc;
	}

	public String getRecheckDesc() {
		return recheckDesc;
	}

	public List<Accessory> getRecheckAccList() {
		return recheckAccList;
	}

	public void setRecheckAccList(List<Accessory> recheckAccList) {
		this.recheckAccList = recheckAccList;
	}

	public String getDeviceNumber() {
		return DeviceNumber;
	}

	public void setDeviceNumber(String deviceNumber) {
		DeviceNumber = deviceNumber;
	}

}
