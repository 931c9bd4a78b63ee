/*
 * Carries one overtime application, mapped by the Simple XML framework to an element named Item
 * whose optional children fill the annotated fields under the element names in their annotations.
 * The fields _id, org, dept, overtimetype, overtimedays, rank, costdept, workdept, post,
 * employeeid, pay, Images, BillID and UserList have no annotation. They are neither read from nor
 * written to the XML and hold only what callers set. The accessors simply get and set fields with
 * no checks.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Item")
public class OvertimeApply implements Serializable{
	/**
	 * _id is unrelated to ID: parsing fills only ID, and _id changes only through set_id.
	 */
	private int _id;
	@Element(name = "ID", required = false)
	private int ID;
	/**
	 * The Employee element text goes into emloyeename, which is spelled that way in getEmloyeename
	 * and setEmloyeename too.
	 */
	@Element(name = "Employee", required = false)
	private String emloyeename;
	private String org;
	private String dept;
	@Element(name = "SQDate", required = false)//申请时间，提交时间
	private String applytime;
	private String overtimetype;
	/**
	 * Start, end and duration arrive as raw strings from BeginDate, EndDate and HowLong; nothing
	 * here parses them or checks that the end comes after the start.
	 */
	@Element(name = "BeginDate", required = false)
	private String starttime;
	@Element(name = "EndDate", required = false)
	private String endtime;
	@Element(name = "HowLong", required = false)
	private String overtimes;
	@Element(name = "WhyJiaban", required = false)
	private String applyreason;
	private String overtimedays;
	/**
	 * IsCal fills the boolean payornot, which stays false when that element is absent.
	 */
	@Element(name = "IsCal", required = false)
	private boolean payornot;
	private String rank;
	private String costdept;
	private String workdept;
	private String post;
	//加班类型ID
	@Element(name = "JiabanTypeID",required=false)
	private int overtimetypeid;
	/**
	 * billno holds the BillNo text and is separate from the unmapped int BillID.
	 */
	@Element(name = "BillNo", required = false)
	private String billno;
	@Element(name = "AccessoriesID",required=false)
	private int AccessoriesID;
	/**
	 * employeeid is filled only through setEmployeeid; the Employee element supplies a name, not
	 * this number.
	 */
	private int employeeid;
	//支付方式
	private int pay;
	/**
	 * Starts as an empty Voices object, and a missing Voices element keeps that object, so
	 * getVoices returns null only after setVoices(null).
	 */
	@Element(name="Voices",required=false)
	private Voices voices= new Voices();
	/**
	 * Images is a list of Accessory objects outside the XML mapping; it starts null until
	 * setImages is called.
	 */
	private List<Accessory> Images;
	@Element(name = "MsgID", required = false)
	private int MsgID;
	@Element(name = "AproveStatusID", required = false)
	private int AproveStatusID;
	private int BillID;
	private String UserList;
	
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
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

	public void setOrg(String org) {
		this.org = org;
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

	public String getOvertimetype() {
		return overtimetype;
	}

	public void setOvertimetype(String overtimetype) {
		this.overtimetype = overtimetype;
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

	public String getOvertimes() {
		return overtimes;
	}

	public void setOvertimes(String overtimes) {
		this.overtimes = overtimes;
	}

	public String getApplyreason() {
		return applyreason;
	}

	public void setApplyreason(String applyreason) {
		this.applyreason = applyreason;
	}

	public String getOvertimedays() {
		return overtimedays;
	}

	public void setOvertimedays(String overtimedays) {
		this.overtimedays = overtimedays;
	}

	public boolean isPayornot() {
		return payornot;
	}

	public void setPayornot(boolean payornot) {
		this.payornot = payornot;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getCostdept() {
		return costdept;
	}

	public void setCostdept(String costdept) {
		this.costdept = costdept;
	}

	public String getWorkdept() {
		return workdept;
	}

	public void setWorkdept(String workdept) {
		this.workdept = workdept;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public int getOvertimetypeid() {
		return overtimetypeid;
	}

	public void setOvertimetypeid(int overtimetypeid) {
		this.overtimetypeid = overtimetypeid;
	}

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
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
	
	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public int getAproveStatusID() {
		return AproveStatusID;
	}

	public void setAproveStatusID(int aproveStatusID) {
		AproveStatusID = aproveStatusID;
	}

	public int getBillID() {
		return BillID;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

}
