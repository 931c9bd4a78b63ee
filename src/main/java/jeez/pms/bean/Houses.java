/*
 * Binds a <Houses> element to CustomerHouse entries written as inline <House> children. It is
 * serializable with a fixed serialVersionUID, and the list is null when no House appears.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Houses")
public class Houses implements Serializable {
	private static final long serialVersionUID = -5002461641993924198L;

	@ElementList(inline = true, name = "House", required = false)
	private List<CustomerHouse> list;

	public void setList(List<CustomerHouse> list) {
		this.list = list;
	}

	public List<CustomerHouse> getList() {
		return this.list;
	}
}
