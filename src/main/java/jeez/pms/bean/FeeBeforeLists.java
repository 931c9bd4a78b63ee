/*
 * Collects prepaid-balance lines under an Items root, with the entries inline and no wrapper
 * element; the list is null until filled.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class FeeBeforeLists {
	@ElementList(inline = true, name = "Items", required = false)
	private List<FeeBeforeItemBean> Items;

	public List<FeeBeforeItemBean> getItems() {
		return Items;
	}

	public void setItems(List<FeeBeforeItemBean> items) {
		Items = items;
	}

}
