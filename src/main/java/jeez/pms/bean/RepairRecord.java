/*
 * Parses a Data element carrying an IsDownloaded int and a Bills section whose Bill entries become
 * RepairRecordBill objects through RepairRecordBills. IsDownloaded reads 0 when absent and Bills
 * stays null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class RepairRecord implements Serializable {
	
	private static final long serialVersionUID = -7382453650007475782L;
	
	@Element(name = "IsDownloaded",required = false)
	private int IsDownloaded;
	
	@Element(name = "Bills",required = false)
	private RepairRecordBills Bills;

	public void setIsDownloaded(int isDownloaded) {
		IsDownloaded = isDownloaded;
	}

	public int getIsDownloaded() {
		return IsDownloaded;
	}

	public void setBills(RepairRecordBills bills) {
		Bills = bills;
	}

	public RepairRecordBills getBills() {
		return Bills;
	}
}
