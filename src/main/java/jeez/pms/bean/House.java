/*
 * Maps one <House> element to a house unit. It holds the unit's own ID and number, the building it
 * belongs to (ID, number, name) and the organisation (ID, name, number). It implements
 * Serializable without declaring serialVersionUID, so Java computes one from the class shape, and
 * adding or removing members changes it.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "House")
public class House implements Serializable {
	/**
	 * A missing element leaves the int at 0, so an ID of 0 cannot be told apart from an absent
	 * one. The same holds for BuildID and OrgID.
	 */
	@Element(name = "ID", required = false)
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	@Element(name = "Number", required = false)
	private String Number;

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	@Element(name = "BuildID", required = false)
	private int BuildID;

	public int getBuildID() {
		return BuildID;
	}

	public void setBuildID(int buildID) {
		BuildID = buildID;
	}

	@Element(name = "BuildNumber", required = false)
	private String BuildNumber;

	public String getBuildNumber() {
		return BuildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		BuildNumber = buildNumber;
	}

	@Element(name = "BuildName", required = false)
	private String BuildName;

	public String getBuildName() {
		return BuildName;
	}

	public void setBuildName(String buildName) {
		BuildName = buildName;
	}

	@Element(name = "OrgID", required = false)
	private int OrgID;

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	@Element(name = "OrgName", required = false)
	private String OrgName;

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}
	@Element(name = "OrgNumber", required = false)
	private String OrgNumber;

	public String getOrgNumber() {
		return OrgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		OrgNumber = orgNumber;
	}
}
