/*
 * Collects the Item entries of a Properties element as CommonItem objects; the accessors are named
 * setItems/getItems although the field is called properties, and the list is null when no Item is
 * present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Properties")
public class Properties {
	@ElementList(inline = true, required = false, name = "Item")
	private List<CommonItem> properties;

	public void setItems(List<CommonItem> items) {
		this.properties = items;
	}

	public List<CommonItem> getItems() {
		return properties;
	}
}
