/*
 * Wrapper for a ServiceBills element whose ServiceBill children become
 * InspectionInfoItemServiceBill objects.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ServiceBills")
public class InspectionInfoItemsServiceBills {
	/**
	 * Inline, so the ServiceBill tags appear directly inside ServiceBills; with no such children
	 * the list may be null rather than empty.
	 */
	@ElementList(inline = true, name = "ServiceBill", required = false)
	private List<InspectionInfoItemServiceBill> InspectionInfoItemServiceBilllist;

	public List<InspectionInfoItemServiceBill> getInspectionInfoItemServiceBilllist() {
		return InspectionInfoItemServiceBilllist;
	}

	public void setInspectionInfoItemServiceBilllist(List<InspectionInfoItemServiceBill> inspectionInfoItemServiceBilllist) {
		InspectionInfoItemServiceBilllist = inspectionInfoItemServiceBilllist;
	}

	
}
