/*
 * Holds the Customer elements found directly inside a Customers element as a list of RoomCustomer.
 * Room uses it for its Customers field, and it implements Serializable as Room's Java
 * serialization needs.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Customers")
public class RoomCustomers implements Serializable{
	private static final long serialVersionUID = -7481911773346789075L;
	@ElementList(inline = true, name = "Customer", required = false)
	private List<RoomCustomer> list;

	public List<RoomCustomer> getList() {
		return list;
	}

	public void setList(List<RoomCustomer> list) {
		this.list = list;
	}
}
