/*
 * Binds one CheckPlan element to a plan header for the Simple XML framework: its id, bill number,
 * organization id, name and number, and three company names.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="CheckPlan")
public class CheckPlan {

	/**
	 * Every element is optional: a missing ID or OrgID reads as 0, and a missing text field reads
	 * as null.
	 */
	@Element(name="ID",required=false)
	private int ID;

	/**
	 * Kept as text as read; nothing here checks its format or uniqueness.
	 */
	@Element(name="BillNO",required=false)
	private String BillNO;

	@Element(name="OrgID",required=false)
	private int OrgID;

	@Element(name="OrgName",required=false)
	private String OrgName;

	@Element(name="OrgNumber",required=false)
	private String OrgNumber;

	/**
	 * The three company names are free strings with no link to OrgID in this class.
	 */
	@Element(name="DevelopCorp",required=false)
	private String DevelopCorp;

	@Element(name="BuildCorp",required=false)
	private String BuildCorp;

	@Element(name="SupervisionCorp",required=false)
	private String SupervisionCorp;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getBillNO() {
		return BillNO;
	}

	public void setBillNO(String billNO) {
		BillNO = billNO;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getOrgNumber() {
		return OrgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		OrgNumber = orgNumber;
	}

	public String getDevelopCorp() {
		return DevelopCorp;
	}

	public void setDevelopCorp(String developCorp) {
		DevelopCorp = developCorp;
	}

	public String getBuildCorp() {
		return BuildCorp;
	}

	public void setBuildCorp(String buildCorp) {
		BuildCorp = buildCorp;
	}

	public String getSupervisionCorp() {
		return SupervisionCorp;
	}

	public void setSupervisionCorp(String supervisionCorp) {
		SupervisionCorp = supervisionCorp;
	}

}
