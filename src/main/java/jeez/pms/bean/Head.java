/*
 * Maps a <Data> reply with an update time, picture data and a sex ID. Every element is optional,
 * so missing strings stay null and a missing SexID stays 0.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class Head {
	@Element(name = "UpdateTime", required = false)
	private String updatetime;

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	@Element(name = "PicData", required = false)
	private String picdata;

	public String getPicdata() {
		return picdata;
	}

	public void setPicdata(String picdata) {
		this.picdata = picdata;
	}

	@Element(name = "SexID", required = false)
	private int SexID;

	public int getSexID() {
		return SexID;
	}

	public void setSexID(int sexID) {
		SexID = sexID;
	}

}
