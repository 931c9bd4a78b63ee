/*
 * A Simple XML mapping for one calendar entry, read from and written to the children of a
 * <Calendar> element. Every annotated field is optional, so a missing child leaves the Java
 * default: 0, 0.0f, false or null. Fields with no annotation are held only in memory and never
 * appear in the XML. The class is Serializable, so a whole entry, including those memory-only
 * fields, can be passed through Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Calendar")
public class MyCalendar implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The XML child "ID" fills CalendarID, not the separate ID field declared further down; getID
	 * and setID touch only that other field.
	 */
	@Element(name = "ID",required = false)
	private int CalendarID;

	@Element(name = "CalendarNum",required = false)
	private String CalendarNum;
	
	@Element(name = "CalendarDate",required = false)
	private String CalendarDate;
	
	@Element(name = "Joins",required = false)
	private String joins;
	
	@Element(name = "Subject",required = false)
	private String Subject;
	
	/**
	 * The XML child is named "Where" but the field and its accessors use Address, so XML that uses
	 * "Address" as the tag would not bind here.
	 */
	@Element(name = "Where",required = false)
	private String Address;
	
	@Element(name = "StartDateTime", required = false)
	private String StartDateTime;

	@Element(name = "EndDateTime", required = false)
	private String EndDateTime;

	/**
	 * When IsAllDay is absent it reads false. The accessor is isIsAllDay because the field name
	 * already begins with "Is".
	 */
	@Element(name = "IsAllDay",required = false)
	private boolean IsAllDay;

	@Element(name = "Content", required = false)
	private String Content;

	/**
	 * BeforeHowlong and TimeValue are floats and TimeType is an int. Missing children give 0 and
	 * 0.0f, which the code cannot tell apart from values that were sent as zero.
	 */
	@Element(name = "BeforeHowlong", required = false)
	private float BeforeHowlong;

	@Element(name = "TimeType", required = false)
	private int TimeType;

	@Element(name = "TimeValue", required = false)
	private float TimeValue;
	
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;
	
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName;
	
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;
	
	/**
	 * isStop, Time and Employees have no annotation, so they are filled only by their setters and
	 * are lost when the object goes through XML.
	 */
	private boolean isStop;
	
	private String Time;
	
	private String Employees;
	
	/**
	 * joinIds is bound separately from joins, and both are plain strings; nothing in this class
	 * parses or checks one against the other.
	 */
	@Element(name = "JoinIds", required = false)
	private String joinIds;
	
	/**
	 * voices is created with the object, so getVoices returns a usable instance unless
	 * setVoices(null) or the parser replaces it.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();
	
	
	public void setVoices(Voices voices) {
		this.voices = voices;
	}
	

	public Voices getVoices() {
		return voices;
	}

	/**
	 * The Images list is not mapped to XML. It stays null until setImages is called, and the
	 * reference passed in is stored as it is.
	 */
	private List<Accessory> Images;

	
	
	
	/**
	 * @return the calendarDate
	 */
	public String getCalendarDate() {
		return CalendarDate;
	}

	/**
	 * @param calendarDate the calendarDate to set
	 */
	public void setCalendarDate(String calendarDate) {
		CalendarDate = calendarDate;
	}

	/**
	 * @return the joins
	 */
	public String getJoins() {
		return joins;
	}

	/**
	 * @param joins the joins to set
	 */
	public void setJoins(String joins) {
		this.joins = joins;
	}
	
	/**
	 * 序号
	 */
	private int ID;

	/**
	 * Returns the unmapped ID field, which is separate from getCalendarID, the getter for the XML
	 * "ID" value.
	 */
	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public int getCalendarID() {
		return CalendarID;
	}

	public void setCalendarID(int calendarID) {
		CalendarID = calendarID;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getStartDateTime() {
		return StartDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		StartDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}

	public boolean isIsAllDay() {
		return IsAllDay;
	}

	public void setIsAllDay(boolean isAllDay) {
		IsAllDay = isAllDay;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public float getBeforeHowlong() {
		return BeforeHowlong;
	}

	public void setBeforeHowlong(float beforeHowlong) {
		BeforeHowlong = beforeHowlong;
	}

	public int getTimeType() {
		return TimeType;
	}

	public void setTimeType(int timeType) {
		TimeType = timeType;
	}

	public float getTimeValue() {
		return TimeValue;
	}

	public void setTimeValue(float timeValue) {
		TimeValue = timeValue;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public boolean isStop() {
		return isStop;
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public String getCalendarNum() {
		return CalendarNum;
	}

	public void setCalendarNum(String calendarNum) {
		CalendarNum = calendarNum;
	}

	public String getEmployees() {
		return Employees;
	}

	public void setEmployees(String employees) {
		Employees = employees;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getJoinIds() {
		return joinIds;
	}

	public void setJoinIds(String joinIds) {
		this.joinIds = joinIds;
	}


	
	


}
