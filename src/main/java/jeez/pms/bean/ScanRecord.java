/*
 * Binds a Data element with an IsDownloaded flag and a nested Bills element, whose Bill children
 * become ScanRecordBill beans through ScanRecordBills, giving the shape Data, then Bills, then
 * Bill.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ScanRecord implements Serializable {
	private static final long serialVersionUID = -7382453650007475782L;

	/**
	 * An int, so an absent element reads as 0.
	 */
	@Element(name = "IsDownloaded", required = false)
	private int IsDownloaded;

	@Element(name = "Bills", required = false)
	private ScanRecordBills Bills;

	public void setIsDownloaded(int isdownloaded) {
		this.IsDownloaded = isdownloaded;
	}

	public int getIsDownloaded() {
		return this.IsDownloaded;
	}

	public void setBills(ScanRecordBills bills) {
		this.Bills = bills;
	}

	public ScanRecordBills getBills() {
		return this.Bills;
	}

}
