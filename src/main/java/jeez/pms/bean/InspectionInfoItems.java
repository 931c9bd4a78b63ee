/*
 * Wrapper for an Items element, collecting its Item children into a list of InspectionInfoItem.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class InspectionInfoItems {
	/**
	 * Inline means each Item element sits directly under Items; when there are none the list may
	 * stay null.
	 */
	@ElementList(inline = true, name = "Item", required = false)
	private List<InspectionInfoItem> InspectionInfoItemlist;

	public List<InspectionInfoItem> getInspectionInfoItemlist() {
		return InspectionInfoItemlist;
	}

	public void setInspectionInfoItemlist(List<InspectionInfoItem> inspectionInfoItemlist) {
		InspectionInfoItemlist = inspectionInfoItemlist;
	}
}
