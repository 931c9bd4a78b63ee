/*
 * One meeting-room booking request read from an <Item> element; it is the entry type collected by
 * MeetRoomRequests. Every field is an optional element binding, so absent elements leave ints at 0
 * and Strings at null. The root keeps Simple's default strict mode, so an <Item> child that
 * matches no field makes the read fail. Element names are matched exactly, including the spellings
 * DepartMentID and MettingJoinedPerson.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会议室申请列表
 */
@Root(name = "Item")
public class MeetRoomRequest {
	/** 会议室申请ID */
	@Element(name = "ID", required = false)
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/** 消息ID */
	@Element(name = "MsgID", required = false)
	private int MsgID;

	/**
	 * MsgID is a separate key from ID. It is 0 when the element is absent, so an id of 0 cannot be
	 * distinguished from a missing one.
	 */
	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	/** 会议名称 */
	@Element(name = "Name", required = false)
	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/** 申请人id */
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	/** 申请人名称 */
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName;

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	/** 申请时间 */
	@Element(name = "RequestTime", required = false)
	private String RequestTime;

	/**
	 * RequestTime, BeginTime and EndTime are kept as raw strings exactly as sent; nothing here
	 * parses them or compares begin with end.
	 */
	public String getRequestTime() {
		return RequestTime;
	}

	public void setRequestTime(String requestTime) {
		RequestTime = requestTime;
	}

	/** 开始时间 */
	@Element(name = "BeginTime", required = false)
	private String BeginTime;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	/** 结束时间 */
	@Element(name = "EndTime", required = false)
	private String EndTime;

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	/** 部门ID */
	@Element(name = "DepartMentID", required = false)
	private int DepartmentID;

	/**
	 * The field is named DepartmentID but binds the element DepartMentID, and that capitalization
	 * must be kept for the XML to match.
	 */
	public int getDepartmentID() {
		return DepartmentID;
	}

	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}

	/** 部门名称 */
	@Element(name = "DeptName", required = false)
	private String DeptName;

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	/** 会议描述 */
	@Element(name = "MeetingDescription", required = false)
	private String MeetingDescription;

	public String getMeetingDescription() {
		return MeetingDescription;
	}

	public void setMeetingDescription(String meetingDescription) {
		MeetingDescription = meetingDescription;
	}

	/** 描述 */
	@Element(name = "Description", required = false)
	private String Description;

	/**
	 * Description is a separate element from MeetingDescription; both are optional and either may
	 * be null.
	 */
	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/** 与会人数 */
	@Element(name = "AttendMemberCount", required = false)
	private int AttendMemberCount;

	/**
	 * AttendMemberCount is read as its own element and is not derived from MettingJoinedPerson.
	 */
	public int getAttendMemberCount() {
		return AttendMemberCount;
	}

	public void setAttendMemberCount(int attendMemberCount) {
		AttendMemberCount = attendMemberCount;
	}

	/** 与会人员 */
	@Element(name = "MettingJoinedPerson", required = false)
	private String MettingJoinedPerson;

	/**
	 * A single string holding the attendees as sent; its inner format is not interpreted here.
	 */
	public String getMettingJoinedPerson() {
		return MettingJoinedPerson;
	}

	public void setMettingJoinedPerson(String mettingJoinedPerson) {
		MettingJoinedPerson = mettingJoinedPerson;
	}

	/** 会议室ID */
	@Element(name = "MettingRoomID", required = false)
	private int MettingRoomID;

	public int getMettingRoomID() {
		return MettingRoomID;
	}

	public void setMettingRoomID(int mettingRoomID) {
		MettingRoomID = mettingRoomID;
	}

	/** 会议室名称 */
	@Element(name = "MettingRoomName", required = false)
	private String MettingRoomName;

	public String getMettingRoomName() {
		return MettingRoomName;
	}

	public void setMettingRoomName(String mettingRoomName) {
		MettingRoomName = mettingRoomName;
	}

}
