/*
 * Wraps a protest bill response in a Data root: an IsDownloaded int and an optional Bills element,
 * which Simple XML parses into ProtestBills.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CustomerProtestBill implements Serializable {

	/**
	 * A fixed serialization id keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 4915213283425810539L;
	@Element(name = "IsDownloaded", required = false)
	private int IsDownloaded = 0;
	@Element(name = "Bills", required = false)
	private ProtestBills protestBills;

	public void setIsDownloaded(int isDownloaded) {
		IsDownloaded = isDownloaded;
	}

	public int getIsDownloaded() {
		return IsDownloaded;
	}

	public void setProtestBills(ProtestBills protestBills) {
		this.protestBills = protestBills;
	}

	public ProtestBills getProtestBills() {
		return protestBills;
	}

}
