/*
 * Serializable holder for the inline Bill elements under a Bills element, each parsed as a
 * RepairRecordBill; the list may be null when no Bill appears.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class RepairRecordBills implements Serializable {

	private static final long serialVersionUID = 1995223610229466640L;

	@ElementList(inline = true,name = "Bill",required = false)
	private List<RepairRecordBill> list;

	public void setList(List<RepairRecordBill> list) {
		this.list = list;
	}

	public List<RepairRecordBill> getList() {
		return list;
	}

}
