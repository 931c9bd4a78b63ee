/*
 * Gathers the Item elements under an Items root, with no wrapper, into a list of CustomersByRoom;
 * the list may be null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class CustomersByRooms {

	@ElementList(inline = true, name = "Item", required = false)
	private List<CustomersByRoom> list;

	public List<CustomersByRoom> getList() {
		return list;
	}

	public void setList(List<CustomersByRoom> list) {
		this.list = list;
	}
}
