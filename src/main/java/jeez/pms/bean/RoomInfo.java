/*
 * Maps a RoomInfo element to a serializable bean for Simple XML, holding a room ID and name, a
 * begin and end time, a meeting name and an employee name.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RoomInfo")
public class RoomInfo implements Serializable{
	private static final long serialVersionUID = 6866247242196635236L;
	@Element(name = "RoomID", required = false)
	private int RoomID;
	/**
	 * RoomName, BeginTime and EndTime start as empty strings, so a missing element leaves ""
	 * rather than null; MeetingName and EmployeeName have no initializer and stay null.
	 */
	@Element(name = "RoomName", required = false)
	private String RoomName="";
	/**
	 * Times are kept as raw strings; no format is parsed or checked here.
	 */
	@Element(name = "BeginTime", required = false)
	private String BeginTime="";
	@Element(name = "EndTime", required = false)
	private String EndTime="";
	@Element(name = "MeetingName", required = false)
	private String MeetingName;
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName;

	public void setRoomID(int roomid) {
		this.RoomID = roomid;
	}

	public int getRoomID() {
		return this.RoomID;
	}

	public void setRoomName(String roomname) {
		this.RoomName = roomname;
	}

	public String getRoomName() {
		return this.RoomName;
	}

	public void setBeginTime(String begintime) {
		this.BeginTime = begintime;
	}

	public String getBeginTime() {
		return this.BeginTime;
	}

	public void setEndTime(String endtime) {
		this.EndTime = endtime;
	}

	public String getEndTime() {
		return this.EndTime;
	}

	public void setMeetingName(String meetingname) {
		this.MeetingName = meetingname;
	}

	public String getMeetingName() {
		return this.MeetingName;
	}

	public void setEmployeeName(String employeename) {
		this.EmployeeName = employeename;
	}

	public String getEmployeeName() {
		return this.EmployeeName;
	}

}
