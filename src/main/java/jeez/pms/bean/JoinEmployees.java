/*
 * Maps one <Join> element linking an employee to a unit into two int IDs and a name. A missing ID
 * element reads as 0 and a missing name stays null, since every element is optional. The accessors
 * only store and return the fields.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/* 用于选择单位时单位里的人员 */
@Root(name = "Join")
public class JoinEmployees {

	/* 用户ID */
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	public int getEmployeeID() {
		return EmployeeID;
	}
	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	/* 单位ID */
	@Element(name = "CalendarID", required = false)
	private int CalendarID;

	/**
	 * The unit ID comes from the element named CalendarID, so a reply must use that tag for this
	 * value to be filled.
	 */
	public int getCalendarID() {
		return CalendarID;
	}

	public void setCalendarID(int calendarID) {
		CalendarID = calendarID;
	}

	/* 用户姓名 */
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName;

	public String getEmployeeName() {
		return EmployeeName;
	}
	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}
	
	
}
