/*
 * Holds the Employee elements that sit directly under a CustomerServiceEmployees root, with no
 * wrapper, as ServiceEmployee entries. The list may be null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CustomerServiceEmployees")
public class CustomerServiceEmployees {
	@ElementList(inline = true, name = "Employee", required = false)
	private List<ServiceEmployee> list;

	public void setList(List<ServiceEmployee> list) {
		this.list = list;
	}

	public List<ServiceEmployee> getList() {
		return list;
	}
}
