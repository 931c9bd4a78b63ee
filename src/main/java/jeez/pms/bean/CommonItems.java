/*
 * Wraps an Items root whose Item children are read inline into a CommonItem list; getItems returns
 * that same list, or null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class CommonItems {

	@ElementList(inline = true, name = "Item", required = false)
	private List<CommonItem> items;

	public void setItems(List<CommonItem> i) {
		this.items = i;
	}

	public List<CommonItem> getItems() {
		return this.items;
	}
}
