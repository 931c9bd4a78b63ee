/*
 * Gathers the Item elements directly under a Bills root into CheckPlanBean entries; the list stays
 * null when no Item appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class CheckPlanBeans {

	@ElementList(inline = true, name = "Item", required = false)
	private List<CheckPlanBean> itemList;

	public List<CheckPlanBean> getItemList() {
		return itemList;
	}

	public void setItemList(List<CheckPlanBean> itemList) {
		this.itemList = itemList;
	}

}
