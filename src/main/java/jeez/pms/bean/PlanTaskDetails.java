/*
 * Wraps the PlanTaskDetail items of one PlanManage as a single XML element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PlanTaskDetails")
public class PlanTaskDetails  implements Serializable{

	private static final long serialVersionUID = 4669025722388903120L;
	/**
	 * Inline list with no wrapper per item; null when no items are read or set.
	 */
	@ElementList(inline = true,name="PlanTaskDetail", required = false)
	private List<PlanTaskDetail> planTaskDetails;

	public List<PlanTaskDetail> getPlanTaskDetails() {
		return planTaskDetails;
	}

	public void setPlanTaskDetails(
			List<PlanTaskDetail> planTaskDetails) {
		this.planTaskDetails = planTaskDetails;
	}

}
