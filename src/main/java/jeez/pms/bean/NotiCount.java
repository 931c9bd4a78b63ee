/*
 * A <NotiCount> element holding five independent counters, each defaulting to 0 when missing.
 * TotalCount is taken as it is sent and is never computed here from UndealCount, EmailCount,
 * AnnounceCount or CalendarCount. The setters store any int, including negative values, without
 * checking them.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NotiCount")
public class NotiCount {
	@Element(name = "TotalCount", required = false)
	private int TotalCount;

	@Element(name = "UndealCount", required = false)
	private int UndealCount;

	@Element(name = "EmailCount", required = false)
	private int EmailCount;

	@Element(name = "AnnounceCount", required = false)
	private int AnnounceCount;

	@Element(name = "CalendarCount", required = false)
	private int CalendarCount;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public int getUndealCount() {
		return UndealCount;
	}

	public void setUndealCount(int undealCount) {
		UndealCount = undealCount;
	}

	public int getEmailCount() {
		return EmailCount;
	}

	public void setEmailCount(int emailCount) {
		EmailCount = emailCount;
	}

	public int getAnnounceCount() {
		return AnnounceCount;
	}

	public void setAnnounceCount(int announceCount) {
		AnnounceCount = announceCount;
	}

	public int getCalendarCount() {
		return CalendarCount;
	}

	public void setCalendarCount(int calendarCount) {
		CalendarCount = calendarCount;
	}

}
