/*
 * Collects the CustTrace elements placed directly under a CustTraces root into a list of
 * CustomerTrace, which may be null when the XML has none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CustTraces")
public class CustomerTraces {
	@ElementList(inline = true, name = "CustTrace", required = false)
	private List<CustomerTrace> list;

	public List<CustomerTrace> getList() {
		return list;
	}

	public void setList(List<CustomerTrace> list) {
		this.list = list;
	}
}
