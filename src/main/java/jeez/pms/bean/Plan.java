/*
 * Holds one maintenance plan parsed from a Plan element. It carries the plan's ID, its date, the
 * EpuipMentPlanDateID value, one MaintainItem text and an optional MaintainItems group, each read
 * under its own element name.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Plan")
public class Plan implements Serializable {
	@Element(name = "PlanID", required = false)
	private int planId;
	/**
	 * planDate keeps the raw text of PlanDate; no date parsing happens here.
	 */
	@Element(name = "PlanDate", required = false)
	private String planDate;
	@Element(name = "EpuipMentPlanDateID", required = false)
	private int epuipMentPlanDateID;
	/**
	 * The MaintainItem text lands in maintianName, which is spelled that way in its accessors too;
	 * the MaintainItems child fills maintainItems and stays null when absent.
	 */
	@Element(name = "MaintainItem", required = false)
	private String maintianName;
	@Element(name = "MaintainItems", required = false)
	private MaintainItems maintainItems;

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public int getEpuipMentPlanDateID() {
		return epuipMentPlanDateID;
	}

	public void setEpuipMentPlanDateID(int epuipMentPlanDateID) {
		this.epuipMentPlanDateID = epuipMentPlanDateID;
	}

	public String getMaintianName() {
		return maintianName;
	}

	public void setMaintianName(String maintianName) {
		this.maintianName = maintianName;
	}

	public void setMaintainItems(MaintainItems maintainItems) {
		this.maintainItems = maintainItems;
	}

	public MaintainItems getMaintainItems() {
		return maintainItems;
	}

}
