/*
 * Holds the Bill elements that sit directly inside a Bills element as a list of ScanRecordBill,
 * which ScanRecord reaches through its Bills field; it is Serializable so it can be
 * Java-serialized along with ScanRecord.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class ScanRecordBills implements Serializable {

	private static final long serialVersionUID = 1471383484041294513L;

	@ElementList(inline = true, name = "Bill", required = false)
	private List<ScanRecordBill> list;

	public void setList(List<ScanRecordBill> list) {
		this.list = list;
	}

	public List<ScanRecordBill> getList() {
		return this.list;
	}

}
