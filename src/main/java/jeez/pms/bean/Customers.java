/*
 * Parses a CTs document. Each inline T element becomes a CustomerInfo, whose own root name is also
 * T. An optional IsDownloaded int keeps its initial 0 when missing. The list may be null when no T
 * element is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CTs")
public class Customers {
	@ElementList(inline = true, name = "T", required = false)
	private List<CustomerInfo> Customer;
	@Element(name = "IsDownloaded", required = false)
	private int IsDownloaded = 0;

	public List<CustomerInfo> getCustomer() {
		return Customer;
	}

	public void setCustomer(List<CustomerInfo> Customer) {
		this.Customer = Customer;
	}

	public int getIsDownloaded() {
		return IsDownloaded;
	}

	public void setIsDownloaded(int isDownloaded) {
		IsDownloaded = isDownloaded;
	}
}
