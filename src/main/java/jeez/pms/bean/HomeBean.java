/*
 * Plain serializable holder for one home-page entry: title, info, date, image, brief content and
 * content ID. For activity entries it also holds a flag plus the sign-up start time, end time and
 * person count. It has no XML annotations, so values are filled through the setters after the
 * no-argument constructor. toString prints all ten fields on one line.
 */
package jeez.pms.bean;

import java.io.Serializable;

public class HomeBean implements Serializable  {
	/**
	 * Fixed at 1, so serialized forms stay readable while the field set matches.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field at its default: null strings, contentID 0 and hIsActivity false.
	 */
	public HomeBean(){
		
	}

	@Override
	public String toString() {
		return "HomeBean [htitle=" + htitle + ", hinfo=" + hinfo
				+ ", hdate=" + hdate + ", himg=" + himg
				+ ", briefbontent=" + briefbontent + ", contentID="
				+ contentID + ", hIsActivity=" + hIsActivity
				+ ", hSignupStartTime=" + hSignupStartTime
				+ ", hSignupEndTime=" + hSignupEndTime + ", hSignupPersonNum="
				+ hSignupPersonNum + "]";
	}
	
	
	private String briefbontent;
	private String htitle;
	private String hinfo;
	private String hdate;
	private String himg;
	private int contentID;
	
	/**
	 * The accessors follow the field name as written, giving ishIsActivity and sethIsActivity.
	 */
	private boolean hIsActivity;
	private String hSignupStartTime;
	private String hSignupEndTime;
	/**
	 * Kept as a String, not a number, so no parsing or range check happens here. The sign-up times
	 * are likewise unparsed strings.
	 */
	private String hSignupPersonNum;

	
	public String gethSignupPersonNum() {
		return hSignupPersonNum;
	}

	public void sethSignupPersonNum(String hSignupPersonNum) {
		this.hSignupPersonNum = hSignupPersonNum;
	}

	public boolean ishIsActivity() {
		return hIsActivity;
	}

	public void sethIsActivity(boolean hIsActivity) {
		this.hIsActivity = hIsActivity;
	}

	public String gethSignupStartTime() {
		return hSignupStartTime;
	}

	public void sethSignupStartTime(String hSignupStartTime) {
		this.hSignupStartTime = hSignupStartTime;
	}

	public String gethSignupEndTime() {
		return hSignupEndTime;
	}

	public void sethSignupEndTime(String hSignupEndTime) {
		this.hSignupEndTime = hSignupEndTime;
	}

	public String getBriefbontent() {
		return briefbontent;
	}

	public void setBriefbontent(String briefbontent) {
		this.briefbontent = briefbontent;
	}

	public String getHtitle() {
		return htitle;
	}

	public void setHtitle(String htitle) {
		this.htitle = htitle;
	}

	public String getHinfo() {
		return hinfo;
	}

	public void setHinfo(String hinfo) {
		this.hinfo = hinfo;
	}

	public String getHdate() {
		return hdate;
	}

	public void setHdate(String hdate) {
		this.hdate = hdate;
	}

	public String getHimg() {
		return himg;
	}

	public void setHimg(String himg) {
		this.himg = himg;
	}



	public int getContentID() {
		return contentID;
	}

	public void setContentID(int contentID) {
		this.contentID = contentID;
	}
}
