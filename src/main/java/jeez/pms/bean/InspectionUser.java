/*
 * Simple XML binding for a ScanBillInfo element, pairing a scan bill ID with a user's ID, login
 * name, phone and real name. Every element is optional, so a missing one leaves 0 or null. Lists
 * of these come from the InspectionUsers wrapper.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ScanBillInfo")
public class InspectionUser {
	/**
	 * Ties the user to a scan bill; a missing element leaves 0.
	 */
	@Element(name = "ScanBillID", required = false)
	private int ScanBillID;
	@Element(name = "UserID", required = false)
	private int UserID;
	@Element(name = "UserName", required = false)
	private String UserName;
	@Element(name = "Phone", required = false)
	private String Phone;
	/**
	 * TrueName is separate from UserName; both are stored as they are received.
	 */
	@Element(name = "TrueName", required = false)
	private String TrueName;
	
	public int getScanBillID() {
		return ScanBillID;
	}
	public void setScanBillID(int scanBillID) {
		this.ScanBillID = scanBillID;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int uid) {
		this.UserID = uid;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		this.UserName = userName;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		this.Phone = phone;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		this.TrueName = trueName;
	}
}
