/*
 * Maps an Items document whose inline Item children become a list of ServiceToll entries; the list
 * is null if none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ServiceTolls {

	@ElementList(name = "Item", required = false, inline = true)
	private List<ServiceToll> lists;

	public List<ServiceToll> getLists() {
		return lists;
	}

	public void setLists(List<ServiceToll> lists) {
		this.lists = lists;
	}

}
