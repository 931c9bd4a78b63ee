/*
 * Holds one field-work record that the Simple XML framework reads from or writes to an XML element
 * named OutWork. The framework fills each annotated field directly and matches it to the element
 * name in its annotation, not to the field name. Every mapped element is optional, so a missing
 * one leaves an int at 0 and a String at null. Unit, Address, ID, BillID, Latitude and Longitude
 * carry no annotation, so they never come from or go into the XML and hold only what callers set.
 * The getters and setters read and write the fields with no checks.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OutWork")
public class OutWork implements Serializable{

	/**
	 * Version tag for Java serialization; changing it makes instances serialized with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The XML ID element lands in OutWorkID, not in the field named ID below, so getOutWorkID
	 * returns the parsed value while getID returns only what setID stored.
	 */
	@Element(name = "ID", required = false)
	private int OutWorkID;
	@Element(name="Customer",required=false)
	private String Customer;
	@Element(name="Place",required=false)
	private String Place;
	private String Unit;
	private String Address;
	private int ID;
	/**
	 * Kept as the raw text of the Date element; nothing here parses it or checks its format.
	 */
	@Element(name="Date",required=false)
	private String Date;//外勤日期
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName; // 申请人
	@Element(name = "EmployeeNumber", required = false)
	private String EmployeeNumber;
	@Element(name = "OrgID", required = false)
	private int OrgID;
	@Element(name = "OrgName", required = false)
	private String OrgName;
	@Element(name = "DeptID", required = false)
	private int DeptID;
	@Element(name = "DeptName", required = false)
	private String DeptName;

	@Element(name = "StartTime", required = false)
	private String StartTime;// 开始时间
	@Element(name = "EndTime", required = false)
	private String EndTime;// 结束时间
	@Element(name = "EventItem", required = false)
	private String EventItem;// 申请事由
	@Element(name = "Description", required = false)
	private String Description;// 事由详细描述
	
	@Element(name = "MsgID", required = false)
	private int MsgID;
	@Element(name = "AproveStatusID", required = false)
	private int AproveStatusID;
	private int BillID;
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;
	/**
	 * Latitude and Longitude are plain doubles that start at 0.0, so a coordinate of 0.0 reads the
	 * same as one never set.
	 */
	private double Latitude;
	private double Longitude;
	/**
	 * The WorkItem element fills the field WorkLog, and the WorkLog element fills WorkLog1, so
	 * getWorkLog returns the WorkItem text and getWorkLog1 returns the WorkLog text.
	 */
	@Element(name = "WorkItem",required=false)
	private String WorkLog;
	@Element(name = "WorkLog",required=false)
	private String WorkLog1;
	/**
	 * Linker and LinkPhone take their text from the LinkerMan and LinkManPhone elements.
	 */
	@Element(name = "LinkerMan",required=false)
	private String Linker;
	@Element(name = "LinkManPhone",required=false)
	private String LinkPhone;

	
	
	
	public String getCustomer() {
		return Customer;
	
	}
	public void setCustomer(String customer) {
		Customer = customer;
	}
	public String getPlace() {
		return Place;
	}
	public void setPlace(String place) {
		Place = place;
	}
	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}
	public int getID() {
		return ID;
	}
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}
	public void setID(int iD) {
		ID = iD;
	}

	public int getOutWorkID() {
		return OutWorkID;
	}
	public void setOutWorkID(int outWorkID) {
		OutWorkID = outWorkID;
	}
	public int getEmployeeID() {
		return EmployeeID;
	}
	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}
	public String getEmployeeName() {
		return EmployeeName;
	}
	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}
	public String getEmployeeNumber() {
		return EmployeeNumber;
	}
	public void setEmployeeNumber(String employeeNumber) {
		EmployeeNumber = employeeNumber;
	}
	public int getOrgID() {
		return OrgID;
	}
	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
	public String getOrgName() {
		return OrgName;
	}
	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	public int getDeptID() {
		return DeptID;
	}
	public void setDeptID(int deptID) {
		DeptID = deptID;
	}
	public String getDeptName() {
		return DeptName;
	}
	public void setDeptName(String deptName) {
		DeptName = deptName;
	}
	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getEventItem() {
		return EventItem;
	}
	public void setEventItem(String eventItem) {
		EventItem = eventItem;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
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
	public int getAccessoriesID() {
		return AccessoriesID;
	}
	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	
	
	public String getWorkLog() {
		return WorkLog;
	}
	public void setWorkLog(String workLog) {
		WorkLog = workLog;
	}
	public String getWorkLog1() {
		return WorkLog1;
	}
	public void setWorkLog1(String workLog1) {
		WorkLog1 = workLog1;
	}
	public String getLinker() {
		return Linker;
	}
	public void setLinker(String linker) {
		Linker = linker;
	}
	public String getLinkPhone() {
		return LinkPhone;
	}
	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
	}
	
	

}
