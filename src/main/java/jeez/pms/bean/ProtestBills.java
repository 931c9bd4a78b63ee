/*
 * Collects the Bill entries of a Bills element into ProtestBill objects; the entries sit inline,
 * and the list is null when the reply contains none.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class ProtestBills implements Serializable {
	private static final long serialVersionUID = 1195482708547948338L;
	@ElementList(inline = true,required=false,name = "Bill")
	private List<ProtestBill> list;

	public void setList(List<ProtestBill> list) {
		this.list = list;
	}

	public List<ProtestBill> getList() {
		return list;
	}

	

}
