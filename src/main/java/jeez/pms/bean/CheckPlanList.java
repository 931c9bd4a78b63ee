/*
 * Lists the Item elements inside its parent element as CheckPlanBean entries. It has no Root
 * annotation, so its element name comes from the field holding it, as in CheckPlanData's Content.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class CheckPlanList {

	@ElementList(inline=true, name="Item",required=false)
	private List<CheckPlanBean> itemList;

	public List<CheckPlanBean> getItemList() {
		return itemList;
	}

	public void setItemList(List<CheckPlanBean> itemList) {
		this.itemList = itemList;
	}

}
