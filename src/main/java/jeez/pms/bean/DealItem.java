/*
 * Parses the inline Item elements under an Items root into a list; there is no setter, so only
 * Simple XML fills it.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class DealItem {

	@ElementList(inline = true, name = "Item", required = false)
	private List<Item> Item;

	public List<Item> getItem() {
		return Item;
	}

}
