/*
 * Serializable Items wrapper whose inline Item children become InspectionItem objects.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class InspectionItems implements Serializable {
	private static final long serialVersionUID = 968022778004962070L;

	@ElementList(inline = true, name = "Item", required = false)
	private List<InspectionItem> list;

	/**
	 * Keeps the given list itself, not a copy; with no Item elements the list may be null.
	 */
	public void setList(List<InspectionItem> inspectionItemList) {
		list = inspectionItemList;
	}

	public List<InspectionItem> getList() {
		return list;
	}
}
