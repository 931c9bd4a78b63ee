/*
 * Wraps a list of PlanManage entries so several plans can travel in one PlanManages XML element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PlanManages")
public class PlanManages implements Serializable{

	private static final long serialVersionUID = -7991732613530218200L;
	
	/**
	 * Inline, so entries sit directly under the root; the field stays null when none are read or
	 * set.
	 */
	@ElementList(inline = true,name="PlanManage", required = false)
	private List<PlanManage> PlanManages;
	public List<PlanManage> getPlanManages() {
		return PlanManages;
	}

	public void setPlanManages(List<PlanManage> planManages) {
		PlanManages = planManages;
	}

}
