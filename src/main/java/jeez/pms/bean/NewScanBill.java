/*
 * A <NewScanBill> element holding a bill ID and a count; each defaults to 0 when its child is
 * absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NewScanBill")
public class NewScanBill {
	@Element(name = "BillID", required = false)
	private int BillID;
	@Element(name = "Count", required = false)
	private int Count;

	public void setCount(int count) {
		Count = count;
	}

	public int getCount() {
		return Count;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	public int getBillID() {
		return BillID;
	}

}
