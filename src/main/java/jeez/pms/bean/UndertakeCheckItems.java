/*
 * Wraps an Items element whose Item children sit inline and become UndertakeCheckItem objects;
 * with no Item children the list stays null rather than empty.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class UndertakeCheckItems {

	@ElementList(inline = true, name = "Item", required = false)
	private List<UndertakeCheckItem> undertakeCheckItems;

	public List<UndertakeCheckItem> getUndertakeCheckItems() {
		return undertakeCheckItems;
	}

	public void setUndertakeCheckItems(
			List<UndertakeCheckItem> undertakeCheckItems) {
		this.undertakeCheckItems = undertakeCheckItems;
	}
}
