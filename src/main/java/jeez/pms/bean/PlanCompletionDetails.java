/*
 * Wraps the PlanCompletionDetail items of a plan completion as one XML element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PlanCompletionDetails")
public class PlanCompletionDetails  implements Serializable{

	private static final long serialVersionUID = -7835891079591122750L;
	/**
	 * inline = true writes each item directly under this root with no extra wrapper; the list
	 * stays null when no items are read or set.
	 */
	@ElementList(inline = true,name="PlanCompletionDetail", required = false)
	private List<PlanCompletionDetail> planCompletionDetails;

	public List<PlanCompletionDetail> getPlanCompletionDetails() {
		return planCompletionDetails;
	}

	public void setPlanCompletionDetails(
			List<PlanCompletionDetail> planCompletionDetails) {
		this.planCompletionDetails = planCompletionDetails;
	}
	

}
