/*
 * Binds <Items> with inline <Item> children to GetWHQtyEntity objects. A reply with no items
 * leaves the list null, not empty.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class GetWHQtyList {
	@ElementList(inline = true, name = "Item", required = false)
	private List<GetWHQtyEntity> items;

	public List<GetWHQtyEntity> getItems() {
		return this.items;
	}

	public void setItems(List<GetWHQtyEntity> items) {
		this.items = items;
	}
}
