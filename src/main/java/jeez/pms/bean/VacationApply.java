/*
 * Holds one leave application as exchanged in an Item XML element: applicant, proxy, requested and
 * fact periods, day and hour counts, bill number, leave item and balance figures, voice recordings
 * and a message id. Only fields carrying @Element take part in the XML; org, dept, post,
 * entrydate, _id, postagent, annualtime, Images, items and UserList are not mapped and hold only
 * what their setters put there. Times and counts are kept as the strings the XML gives, with no
 * parsing or checks.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class VacationApply implements Serializable {
	/**
	 * EndTime and StartTime are the requested period as raw strings; FactBeginDate and FactEndDate
	 * further down are read from their own separate tags.
	 */
	@Element(name = "EndTime",required=false)
	private String endtime;
	@Element(name = "StartTime",required=false)
	private String starttime;
	/**
	 * The SQDate tag fills applytime, read back through getApplytime().
	 */
	@Element(name = "SQDate",required=false)
	private String applytime;

	private String org;

	private String dept;

	private String post;

	/**
	 * A missing ID reads as 0; this is distinct from the local _id, which no XML element touches.
	 */
	@Element(name = "ID",required=false)
	private int ID;

	/**
	 * Employee gives the applicant's name and EmployeeID the numeric id; both are read
	 * independently and nothing keeps them consistent.
	 */
	@Element(name = "Employee",required=false)
	private String emloyeename; // 人员

	@Element(name = "EmployeeID",required=false)
	private int employeeid; // 人员

	private String entrydate; // 入职时间

	private int _id;

	/**
	 * postagent holds the proxy's name in memory only; the XML carries just ProxyEmployeeID, read
	 * into postagentId.
	 */
	private String postagent; // 代理人

	@Element(name = "ProxyEmployeeID",required=false)
	private int postagentId;
	/**
	 * VacMany and LeaveHours both stay strings; no conversion between days and hours happens here.
	 */
	@Element(name = "VacMany",required=false)
	private String leavedays; // 天数
	@Element(name = "LeaveHours",required=false)
	private String leavehours; // 时数
	@Element(name = "BillNo",required=false)
	private String billno;
	/**
	 * FurloughSQDetailID and FurloughItemID are independent ids; the second is stored in
	 * FurlounghItemID and exposed through getFurlounghItemID().
	 */
	@Element(name="FurloughSQDetailID",required=false)
	private int FurloughSQDetailID;

	@Element(name="FurloughItemID",required=false)
	private int FurlounghItemID;

	/**
	 * LastCanDays, CanDays and AlreadyDay hold balance figures as unparsed strings; VacationItem
	 * reads per-item balances from CanDays, LastCanDays and AlreadyDays tags.
	 */
	@Element(name="LastCanDays",required=false)
	private String LastCanDays;

	@Element(name="CanDays",required=false)
	private String CanDays;

	@Element(name = "AlreadyDay", required = false)
	private String AlreadyDay;

	/**
	 * Replaces the voice container; passing null makes getVoices() return null instead of the
	 * empty default.
	 */
	public void setVoices(Voices voices)
	{
		this.voices = voices;
	}


	/**
	 * Starts as an empty Voices, so a freshly built application has a non-null container before
	 * any XML or setter fills it.
	 */
	@Element(name="Voices",required=false)
	private Voices voices =new Voices();

	public Voices getVoices()
	{
		return voices;
	}

	private String annualtime; // 年休假享受期限

	/**
	 * AccessoriesID is an int read from XML; the Accessory objects in Images are not mapped and
	 * are filled only through setImages().
	 */
	@Element(name = "AccessoriesID",required=false)
	private int AccessoriesID;

	private List<Accessory> Images;

	/**
	 * items keeps VacationItem lines in memory only; VacationItems is the class that maps a list
	 * of them to XML.
	 */
	private List<VacationItem> items;

	/**
	 * A missing MsgID gives 0 and a missing Description gives null.
	 */
	@Element(name = "MsgID",required=false)
	private int MsgID;

	@Element(name = "Description",required=false)
	private String Description;

	private String UserList;

	
	public int getFurloughSQDetailID() {
		return FurloughSQDetailID;
	}
	
	public void setFurloughSQDetailID(int furloughSQDetailID) {
		FurloughSQDetailID = furloughSQDetailID;
	}

	public int getFurlounghItemID() {
		return FurlounghItemID;
	}

	public void setFurlounghItemID(int furlounghItemID) {
		FurlounghItemID = furlounghItemID;
	}

	public String getLastCanDays() {
		return LastCanDays;
	}

	public void setLastCanDays(String lastCanDays) {
		LastCanDays = lastCanDays;
	}

	public String getCanDays() {
		return CanDays;
	}

	public void setCanDays(String canDays) {
		CanDays = canDays;
	}

	public String getAlreadyDay() {
		return AlreadyDay;
	}

	public void setAlreadyDay(String alreadyDay) {
		AlreadyDay = alreadyDay;
	}

	/**
	 * get_id and set_id work on the local _id, not on the XML ID returned by getID().
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		_id = id;
	}

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public String getEmloyeename() {
		return emloyeename;
	}

	public void setEmloyeename(String emloyeename) {
		this.emloyeename = emloyeename;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org1) {
		this.org = org1;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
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
	/**
	 * Though declared among the methods, these two fields are mapped like the ones above.
	 */
	@Element(name="FactBeginDate",required=false)
	private String FactBeginDate;
	@Element(name="FactEndDate",required=false)
	private String FactEndDate;
	public String getFactBeginDate() {
		return FactBeginDate;
	}

	public void setFactBeginDate(String factBeginDate) {
		FactBeginDate = factBeginDate;
	}

	public String getFactEndDate() {
		return FactEndDate;
	}

	public void setFactEndDate(String factEndDate) {
		FactEndDate = factEndDate;
	}

	public String getLeavedays() {
		return leavedays;
	}

	public void setLeavedays(String leavedays) {
		this.leavedays = leavedays;
	}

	public String getEntrydate() {
		return entrydate;
	}

	public void setEntrydate(String entrydate) {
		this.entrydate = entrydate;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getAnnualtime() {
		return annualtime;
	}

	public void setAnnualtime(String annualtime) {
		this.annualtime = annualtime;
	}

	public String getPostagent() {
		return postagent;
	}

	public void setPostagent(String postagent) {
		this.postagent = postagent;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public int getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public List<VacationItem> getItems() {
		return items;
	}

	public void setItems(List<VacationItem> items) {
		this.items = items;
	}

	public int getPostagentId() {
		return postagentId;
	}

	public void setPostagentId(int postagentId) {
		this.postagentId = postagentId;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

	public String getLeavehours() {
		return leavehours;
	}

	public void setLeavehours(String leavehours) {
		this.leavehours = leavehours;
	}
}
