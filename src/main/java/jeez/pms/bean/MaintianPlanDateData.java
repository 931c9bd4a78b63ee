/*
 * Holds the Plan entries of one Plans element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

// 保养计划时间段
@Root(name = "Plans")
public class MaintianPlanDateData implements Serializable {

	/**
	 * Inline, so each Plan element sits directly under Plans.
	 */
	@ElementList(inline = true, name = "Plan", required = false)
	private List<Plan> Plans;

	public List<Plan> getPlans() {
		return Plans;
	}

	public void setPlans(List<Plan> Plans) {
		this.Plans = Plans;
	}

}
