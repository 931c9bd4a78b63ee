/*
 * Root Data binding listing inline ScanBillInfo entries as InspectionUser objects; the list may be
 * null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class InspectionUsers {
	@ElementList(inline = true, name = "ScanBillInfo", required = false)
	private List<InspectionUser> InspectionUsers;

	public List<InspectionUser> getInspectionUsers() {
		return InspectionUsers;
	}

	public void setInspectionUsers(List<InspectionUser> inspectionUsers) {
		this.InspectionUsers = inspectionUsers;
	}
}
