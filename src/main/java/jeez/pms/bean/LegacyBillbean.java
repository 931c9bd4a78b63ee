/*
 * Holds one bill record bound from a <Bill> element by Simple XML and also Java-serializable.
 * Every annotated field starts with a default: an empty String, 0 or a new wrapper object. A reply
 * that omits an element therefore leaves a non-null value behind, never null. UserList and Images
 * carry no annotation and are kept only in memory, filled by callers through their setters.
 * Several fields take values from tags with other names, so the annotation, not the field name,
 * must match the reply.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Bill")
public class LegacyBillbean implements Serializable{

	/**
	 * Fixed at 1 so Java serialization checks compatibility against this value rather than one
	 * derived from the class shape. Changing it makes earlier serialized bills unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The date stays a raw String; with no <Date> element it remains "" instead of null.
	 */
	@Element(name="Date",required=false)
	private String Date="";
	@Element(name="BillNO",required=false)
	private String BillNO="";
	/**
	 * An absent <BillID> leaves 0, which cannot be told apart from a bill whose ID really is 0.
	 */
	@Element(name="BillID",required=false)
	private int  BillID=0;
	@Element(name="ModeID",required=false)
	private int ModeID=0;
	@Element(name="AreaName",required=false)
	private String AreaName="";
	@Element(name="AreaID",required=false)
	private int AreaID=0;
	@Element(name="AreaBuildDate",required=false)
	private String  AreaBuildDate="";
	@Element(name="HouseBuildDate",required=false)
	private String HouseBuildDate="";
	@Element(name="HouseNumber",required=false)
	private String  HouseNumber="";
	@Element(name="HouseID",required=false)
	private int HouseID=0;
	@Element(name="HouseStatusID",required=false)
	private int HouseStatusID=0;
	/**
	 * Read from <DeptID> and <DeptName> into fields named DepartmentID and DepartmentName;
	 * renaming a field alone leaves the XML mapping unchanged.
	 */
	@Element(name="DeptID",required=false)
	private int DepartmentID=0;
	@Element(name="DeptName",required=false)
	private String DepartmentName="";
	/**
	 * The <EmployeeID> and <EmployeeName> tags fill fields spelled EmpolyeeID and EmpolyeeName,
	 * and their accessors keep that spelling.
	 */
	@Element(name="EmployeeID",required=false)
	private int EmpolyeeID=0;
	@Element(name="EmployeeName",required=false)
	private String EmpolyeeName="";
	@Element(name="LinkMan",required=false)
	private String LinkMan="";
	@Element(name="LinkPhone",required=false)
	private String LinkPhone="";
	/**
	 * Filled from the short <Desc> tag, not from a <Description> element.
	 */
	@Element(name="Desc",required=false)
	private String Description="";
	/**
	 * Setting null here discards the default Voices object, so getVoices can then return null.
	 */
	public void setVoices(Voices voices) {
		this.voices = voices;
	}
	public Voices getVoices() {
		return this.voices;
	}
	/**
	 * Pre-built so a bill without a <Voices> element still returns a usable, non-null Voices.
	 */
	@Element(name="Voices",required=false)
	private Voices voices=new Voices();
	/**
	 * Not annotated, so it never comes from the XML and stays "" until setUserList is called.
	 */
	private String UserList="";
	/**
	 * Bound from the <Details> element; when that element is missing the empty default object
	 * remains.
	 */
	@Element(name="Details",required=false)
	private LegacyProjectInfos Infos=new LegacyProjectInfos();
	/**
	 * Bound from the <Progresses> element, with the same empty default when it is missing.
	 */
	@Element(name="Progresses",required=false)
	private LegacyProjectRates Rates=new LegacyProjectRates();
	/**
	 * Not annotated, so images are never read from the reply. The field starts as an empty
	 * ArrayList that callers can fill or replace through setImages.
	 */
	private List<Accessory> Images=new ArrayList<Accessory>();
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public int getModeID() {
		return ModeID;
	}
	public void setModeID(int modeID) {
		ModeID = modeID;
	}
	public int getAreaID() {
		return AreaID;
	}
	public void setAreaID(int areaID) {
		AreaID = areaID;
	}
	public int getHouseID() {
		return HouseID;
	}
	public void setHouseID(int houseID) {
		HouseID = houseID;
	}
	public int getHouseStatusID() {
		return HouseStatusID;
	}
	public void setHouseStatusID(int houseStatusID) {
		HouseStatusID = houseStatusID;
	}
	public int getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}
	public int getEmpolyeeID() {
		return EmpolyeeID;
	}
	public void setEmpolyeeID(int empolyeeID) {
		EmpolyeeID = empolyeeID;
	}
	public String getLinkMan() {
		return LinkMan;
	}
	public void setLinkMan(String linkMan) {
		LinkMan = linkMan;
	}
	public String getLinkPhone() {
		return LinkPhone;
	}
	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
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

	public String getBillNO() {
		return BillNO;
	}
	public void setBillNO(String billNO) {
		BillNO = billNO;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public String getHouseNumber() {
		return HouseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}
	public LegacyProjectInfos getInfos() {
		return Infos;
	}
	public void setInfos(LegacyProjectInfos infos) {
		Infos = infos;
	}
	public LegacyProjectRates getRates() {
		return Rates;
	}
	public void setRates(LegacyProjectRates rates) {
		Rates = rates;
	}
	public String getEmpolyeeName() {
		return EmpolyeeName;
	}
	public void setEmpolyeeName(String empolyeeName) {
		EmpolyeeName = empolyeeName;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}
	public String getAreaBuildDate() {
		return AreaBuildDate;
	}
	public void setAreaBuildDate(String areaBuildDate) {
		AreaBuildDate = areaBuildDate;
	}
	public String getHouseBuildDate() {
		return HouseBuildDate;
	}
	public void setHouseBuildDate(String houseBuildDate) {
		HouseBuildDate = houseBuildDate;
	}
	
}
