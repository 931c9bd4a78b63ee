/*
 * Maps an Items document whose Item children, listed straight under the root, become a list of
 * spinner entries; the list stays null when no Item appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ServiceOntimes {

	@ElementList(name = "Item", inline = true, required = false)
	private List<PublicSpinnerListItem> serviceOntimeItems;

	public void setItems(List<PublicSpinnerListItem> items) {
		this.serviceOntimeItems = items;
	}

	public List<PublicSpinnerListItem> getItems() {
		return this.serviceOntimeItems;
	}

}
