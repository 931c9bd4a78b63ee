/*
 * The root <Calendars> element holds two inline lists: repeated <Calendar> children become
 * MyCalendar objects and repeated <Join> children become JoinEmployees objects. Inline means the
 * items sit directly under the root with no wrapper element. If the XML has no children of a kind,
 * that list stays null rather than empty.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Calendars")
public class MyCalendars {
	@ElementList(inline = true, name = "Calendar", required = false)
	private List<MyCalendar> calendars;
	@ElementList(inline = true, name = "Join", required = false)
	private List<JoinEmployees> joins;

	public List<MyCalendar> getCalendars() {
		return calendars;
	}

	public void setCalendars(List<MyCalendar> calendars) {
		this.calendars = calendars;
	}

	public List<JoinEmployees> getJoins() {
		return joins;
	}

	public void setJoins(List<JoinEmployees> joins) {
		this.joins = joins;
	}
}
