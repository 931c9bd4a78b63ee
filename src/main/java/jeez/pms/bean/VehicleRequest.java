/*
 * Holds one vehicle-use request as an Item XML element: requester, driver and rider ids and names,
 * department, car id and name, time span, meter readings, mileage, unit price, tolls, waiting
 * cost, total, passenger count, reason, voice recordings and a message id. Every cost, meter and
 * count is kept as the raw string from the XML, and nothing here computes or checks them against
 * each other. Images and UserList carry no annotation and are not mapped.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Item")
public class VehicleRequest {

	/**
	 * LastMeter maps to afteruse and FirstMeter to beforeuse; mileage is read only from
	 * ActMileage, so FirstMeter 1200 and LastMeter 1250 do not fill mileage with 50.
	 */
	@Element(name="LastMeter",required=false)
	private String afteruse;//用后路程
	/**
	 * CarEmployee tags describe the driver, Employee tags the rider, and RequestEmployee tags the
	 * requester; each name and id pair is read independently.
	 */
	@Element(name="CarEmployeeName",required=false)
	private String drivername;//车辆驾驶人
	@Element(name="EmployeeName",required=false)
	private String carusername;//实用车辆人员
	@Element(name="EndTime",required=false)
	private String endtime;//用车结束时间
	/**
	 * A missing ID reads as 0.
	 */
	@Element(name="ID",required=false)
	private int ID;
	@Element(name="BeginTime",required=false)
	private String  starttime;//用车开始时间
	@Element(name="RequestDate",required=false)
	private String  applytime;//申请时间
	/**
	 * RollCityToll, WaitToll, Monovalent and CountToll are separate strings; totalCount is taken
	 * as sent, not derived from the others.
	 */
	@Element(name="RollCityToll",required=false)
	private String arroundCityCost;// 郊区费用/过路过桥费
	
	@Element(name="FirstMeter",required=false)
	private String beforeuse;//用车前路程
	@Element(name="EmployeeID",required=false)
	private int caruserid;//车辆实用人员id
	
	
	@Element(name="CarEmployeeID",required=false)
	private int driverid;//驾驶人id
	@Element(name="RequestEmployeeID",required=false)
	private int employeeid;//申请人id
	@Element(name="RequestEmployeeName",required=false)
	private String  employeename;//申请人
	@Element(name="StartEnd",required=false)
	private String fromTo;//起止地点
	/**
	 * OACarID and CarName map to lisenceid and lisencename, and the accessors keep those
	 * spellings.
	 */
	@Element(name="OACarID",required=false)
	private int lisenceid;//车牌号ID
	@Element(name="CarName",required=false)
	private String lisencename;//车牌名称
	@Element(name="ActMileage",required=false)
	private String mileage;//实际里程
	/** 独立出用车需求义务的机构名称和id */
	@Element(name="DepartMentID",required=false)
	private int  deptid;
	/**
	 * Together with the DepartMentID tag above, whose spelling must match the XML exactly, this
	 * gives the department.
	 */
	@Element(name="DeptName",required=false)
	private String  deptname; 
	@Element(name="Monovalent",required=false) 
	private String unitPrice; 
	@Element(name="UseReason",required=false)
	private String usereason;

	/**
	 * Images is not mapped; attachments reach it only through setImages().
	 */
	private List<Accessory> Images;
	
	@Element(name="CountToll",required=false)
	private String totalCount;// 总计
	/**
	 * UsePersons is the passenger count kept as a string, with no numeric check.
	 */
	@Element(name="UsePersons",required=false)
	private String usenum;// 用车人数
	@Element(name="WaitToll",required=false)
	private String waitCost;// 等候费用
	
	/**
	 * A missing MsgID reads as 0; UserList below is not mapped.
	 */
	@Element(name="MsgID",required=false)
	private int MsgID;
	private String UserList;

	/**
	 * Replaces the voice container; null here makes getVoices() return null.
	 */
	public void setVoices(Voices voices)
	{
		this.voices = voices;
	}


	/**
	 * Begins as an empty Voices, so a new request has a non-null container.
	 */
	@Element(name="Voices",required=false)
	private Voices voices =new Voices();

	public Voices getVoices()
	{
		return voices;
	}

	public int getLisenceid() {
		return lisenceid;
	}
	public void setLisenceid(int lisenceid) {
		this.lisenceid = lisenceid;
	}
	public String getLisencename() {
		return lisencename;
	}
	public void setLisencename(String lisencename) {
		this.lisencename = lisencename;
	}
	public int getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}
	public String getEmployeename() {
		return employeename;
	}
	public void setEmployeename(String employeename) {
		this.employeename = employeename;
	}
	public int getDriverid() {
		return driverid;
	}
	public void setDriverid(int driverid) {
		this.driverid = driverid;
	}
	public String getDrivername() {
		return drivername;
	}
	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}
	public int getCaruserid() {
		return caruserid;
	}
	public void setCaruserid(int caruserid) {
		this.caruserid = caruserid;
	}
	public String getCarusername() {
		return carusername;
	}
	public void setCarusername(String carusername) {
		this.carusername = carusername;
	}
	public String getApplytime() {
		return applytime;
	}
	public void setApplytime(String applytime) {
		this.applytime = applytime;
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
	public String getBeforeuse() {
		return beforeuse;
	}
	public void setBeforeuse(String beforeuse) {
		this.beforeuse = beforeuse;
	}
	public String getAfteruse() {
		return afteruse;
	}
	public void setAfteruse(String afteruse) {
		this.afteruse = afteruse;
	}
	
	public String getMileage() {
		return mileage;
	}

	public String getFromTo() {
		return fromTo;
	}

	public String getUnitPrice() {
		return unitPrice;
	}


	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	
	public String getArroundCityCost() {
		return arroundCityCost;
	}

	public String getWaitCost() {
		return waitCost;
	}

	public void setWaitCost(String waitCost) {
		this.waitCost = waitCost;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getUsenum() {
		return usenum;
	}

	public void setUsenum(String usenum) {
		this.usenum = usenum;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}
	

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getUsereason() {
		return usereason;
	}

	public void setUsereason(String usereason) {
		this.usereason = usereason;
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


	public int getMsgID()
	{
		return MsgID;
	}


	public void setMsgID(int msgID)
	{
		MsgID = msgID;
	}


	public int getID()
	{
		return ID;
	}


	public void setID(int id)
	{
		ID = id;
	}


	public void setMileage(String mileage)
	{
		this.mileage = mileage;
	}


	public void setFromTo(String fromTo)
	{
		this.fromTo = fromTo;
	}


	public void setArroundCityCost(String arroundCityCost)
	{
		this.arroundCityCost = arroundCityCost;
	}
	
}
