/*
 * Meeting record bound to a <Metting> root. Only Voices, ID and Name map to XML. The remaining
 * fields (images, photo title, employee, department, times, attendees and user list) have no
 * annotation and are filled only by code. voices starts as an empty Voices object, so it is
 * non-null even when the element is absent.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会议室API接口管理
 */
@Root(name = "Metting")
public class MeettingRoom {

	/** 整个会议中的 录音文件 **/
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();

	/**
	 * Passing null replaces the default empty Voices, after which getVoices returns null.
	 */
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	/**
	 * Images has no annotation, so it is never read from XML and stays null until setImages is
	 * called.
	 */
	private List<Accessory> Images;

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	/** 整个会议中的照片标题 **/
	private String MeetName;

	public String getMeetName() {
		return MeetName;
	}

	/**
	 * The parameter is named mettingName, but it sets MeetName, the photo title, not Name.
	 */
	public void setMeetName(String mettingName) {
		MeetName = mettingName;
	}

	@Element(name = "ID", required = false)
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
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
	private int EmployeeID;

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	/** 申请时间 */
	private String RequestTime;

	public String getRequestTime() {
		return RequestTime;
	}

	public void setRequestTime(String requestTime) {
		RequestTime = requestTime;
	}

	/** 部门ID */
	private int DepartMentID;

	/**
	 * Spelled DepartMentID here, while MeetRoomRequest uses getDepartmentID, so code copying
	 * between the two types must use each spelling.
	 */
	public int getDepartMentID() {
		return DepartMentID;
	}

	public void setDepartMentID(int departMentID) {
		DepartMentID = departMentID;
	}

	/** 会议描述 */
	private String MeetingDescription;

	public String getMeetingDescription() {
		return MeetingDescription;
	}

	public void setMeetingDescription(String meetingDescription) {
		MeetingDescription = meetingDescription;
	}

	/** 描述 */
	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/** 与会人数 */
	private int AttendMenberCount;

	/**
	 * Uses the spelling AttendMenberCount, unlike AttendMemberCount in MeetRoomRequest.
	 */
	public int getAttendMenberCount() {
		return AttendMenberCount;
	}

	public void setAttendMenberCount(int attendMenberCount) {
		AttendMenberCount = attendMenberCount;
	}

	/** 会议与会人员 */
	private String MettingJoinedPerson;

	public String getMettingJoinedPerson() {
		return MettingJoinedPerson;
	}

	public void setMettingJoinedPerson(String mettingJoinedPerson) {
		MettingJoinedPerson = mettingJoinedPerson;
	}

	/**
	 * UserList is a separate string from MettingJoinedPerson; nothing here fills one from the
	 * other.
	 */
	private String UserList;

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

	/** 开始时间 */
	private String BeginTime;

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}

	/** 结束时间 */
	private String EndTime;

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

}
