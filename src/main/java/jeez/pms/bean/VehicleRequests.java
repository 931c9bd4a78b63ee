/*
 * Items root listing VehicleRequest entries inline; getLists() returns null when no Item is
 * present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class VehicleRequests {

	@ElementList(inline = true, name = "Item", required = false)
	private List<VehicleRequest> lists;

	public List<VehicleRequest> getLists() {
		return lists;
	}

	public void setLists(List<VehicleRequest> lists) {
		this.lists = lists;
	}

}
