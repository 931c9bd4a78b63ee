package jeez.pms.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of check plans shown in one section of the check list.
 */
public class UndertakeCheckBean {

	private String title;
	/** Starts empty: the check list screen adds to the list of a new group directly. */
	private List<CheckPlanBean> planBeanList = new ArrayList<CheckPlanBean>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CheckPlanBean> getPlanBeanList() {
		return planBeanList;
	}

	public void setPlanBeanList(List<CheckPlanBean> planBeanList) {
		this.planBeanList = planBeanList;
	}
}
