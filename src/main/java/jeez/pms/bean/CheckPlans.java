/*
 * Gathers the CheckPlan elements directly under a CheckPlans root into one list, which stays null
 * when no CheckPlan appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="CheckPlans")
public class CheckPlans {

	@ElementList(inline=true,name="CheckPlan",required=false)
	private List<CheckPlan> checkPlans;

	public List<CheckPlan> getCheckPlans() {
		return checkPlans;
	}

	public void setCheckPlans(List<CheckPlan> checkPlans) {
		this.checkPlans = checkPlans;
	}

}
