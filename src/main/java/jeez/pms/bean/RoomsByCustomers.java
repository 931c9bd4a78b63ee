/*
 * Gathers the Item elements directly under an Items root into RoomsByCustomer beans; no wrapping
 * list element is expected because the list is inline.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class RoomsByCustomers {

	@ElementList(inline = true, name = "Item", required = false)
	private List<RoomsByCustomer> list;

	public List<RoomsByCustomer> getList() {
		return list;
	}

	public void setList(List<RoomsByCustomer> list) {
		this.list = list;
	}
}
