/*
 * Wraps a service bill response in a Data root: an IsDownloaded int that stays 0 when its element
 * is missing, and a Bills element parsed into ServiceBills, which is null when absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CustomerServiceBill implements Serializable {

	/**
	 * A fixed serialization id keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = -818776587268904753L;
	@Element(name = "IsDownloaded", required = false)
	private int IsDownloaded = 0;
	@Element(name = "Bills", required = false)
	private ServiceBills serviceBills;

	public void setIsDownloaded(int isDownloaded) {
		IsDownloaded = isDownloaded;
	}

	public int getIsDownloaded() {
		return IsDownloaded;
	}

	public void setServiceBills(ServiceBills serviceBills) {
		this.serviceBills = serviceBills;
	}

	public ServiceBills getServiceBills() {
		return serviceBills;
	}

}
