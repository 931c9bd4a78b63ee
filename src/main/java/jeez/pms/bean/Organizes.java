/*
 * The root <Items> element, whose repeated inline <Item> children are parsed as Organize objects;
 * with none present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class Organizes {

	@ElementList(inline = true, name = "Item", required = false)
	private List<Organize> Item;

	public List<Organize> getItem() {
		return Item;
	}

	public void setItem(List<Organize> item) {
		Item = item;
	}

}
