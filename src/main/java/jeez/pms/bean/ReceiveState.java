/*
 * Holds state for one bill: a bill ID, three long time fields, a ManMinute total and a pause flag.
 * It has no XML mapping and computes nothing; every value is stored and returned as set, with the
 * longs starting at 0 and HavePause at false.
 */
package jeez.pms.bean;

public class ReceiveState {
	private int BillID;
	private long StartTime;
	private long NowStartTime;
	private long EndTime;
	private long ManMinute;
	private boolean HavePause;
	public void setBillID(int billID) {
		BillID = billID;
	}
	public int getBillID() {
		return BillID;
	}
	public void setStartTime(long startTime) {
		StartTime = startTime;
	}
	public long getStartTime() {
		return StartTime;
	}
	public void setNowStartTime(long nowStartTime) {
		NowStartTime = nowStartTime;
	}
	public long getNowStartTime() {
		return NowStartTime;
	}
	public void setEndTime(long endTime) {
		EndTime = endTime;
	}
	public long getEndTime() {
		return EndTime;
	}
	public void setManMinute(long manMinute) {
		ManMinute = manMinute;
	}
	public long getManMinute() {
		return ManMinute;
	}
	public void setHavePause(boolean havePause) {
		HavePause = havePause;
	}
	public boolean getHavePause() {
		return HavePause;
	}
}
