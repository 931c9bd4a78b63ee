/*
 * Holds one leave line inside an application: begin and end dates, day and hour counts, reason,
 * leave item id and balance figures, each read from an optional tag of an Item element. leaveitem
 * and _id carry no annotation, so they are not mapped and keep whatever their setters put there.
 * All counts and dates stay as raw strings.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class VacationItem implements Serializable {

	@Element(name = "BeginDate",required=false)
	private String starttime;
	@Element(name = "EndDate",required=false)
	private String endtime;
	/**
	 * HolidayDays maps to leavedays and HolidayHours, further down, to leavehours; both are
	 * strings with no conversion between them.
	 */
	@Element(name = "HolidayDays",required=false)
	private String leavedays;
	private String leaveitem;
	/**
	 * The Description tag fills leavereason, read through getLeavereason().
	 */
	@Element(name = "Description",required=false)
	private String leavereason;
	private int _id;

	/**
	 * FurloughItemID is read into leaveitemid; the display name in leaveitem above has no tag and
	 * is not filled from XML.
	 */
	@Element(name="FurloughItemID",required=false)
	private int leaveitemid;

	@Element(name="CanDays",required=false)
	private String canleavedays;

	@Element(name="LastCanDays",required=false)
	private String leavelastyear;

	public String getLeaveitem() {
		return leaveitem;
	}

	public void setLeaveitem(String leaveitem) {
		this.leaveitem = leaveitem;
	}

	public String getLeavelastyear() {
		return leavelastyear;
	}

	public void setLeavelastyear(String leavelastyear) {
		this.leavelastyear = leavelastyear;
	}

	public String getCanleavedays() {
		return canleavedays;
	}

	public void setCanleavedays(String canleavedays) {
		this.canleavedays = canleavedays;
	}

	public String getHaveleavedays() {
		return haveleavedays;
	}

	public void setHaveleavedays(String haveleavedays) {
		this.haveleavedays = haveleavedays;
	}

	/**
	 * Declared after its accessors, haveleavedays is still read from the AlreadyDays tag like any
	 * other mapped field.
	 */
	@Element(name="AlreadyDays",required=false)
	private String haveleavedays;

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

	public String getLeavedays() {
		return leavedays;
	}

	public void setLeavedays(String leavedays) {
		this.leavedays = leavedays;
	}

	public String getLeavereason() {
		return leavereason;
	}

	public void setLeavereason(String leavereason) {
		this.leavereason = leavereason;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		_id = id;
	}

	public int getLeaveitemid() {
		return leaveitemid;
	}

	public void setLeaveitemid(int leaveitemid) {
		this.leaveitemid = leaveitemid;
	}

	@Element(name = "ID",required=false)
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}
	@Element(name = "HolidayHours",required=false)
	private String leavehours;

	public String getLeavehours() {
		return leavehours;
	}

	public void setLeavehours(String leavehours) {
		this.leavehours = leavehours;
	}

}
