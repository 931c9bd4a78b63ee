/*
 * Maps a RepairTypeItems element whose inline Item children are parsed as CommonItem objects; the
 * list may be null when no Item appears. RepairTypeItems reads the same element shape into
 * RepairTypeItem objects.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RepairTypeItems")
public class RepairTypes implements Serializable {


	private static final long serialVersionUID = -8381447370428055350L;

	@ElementList(inline = true,name = "Item",required = false)
	private List<CommonItem> repairTypeItems;

	public void setItems(List<CommonItem> repairTypeItems) {
		this.repairTypeItems = repairTypeItems;
	}

	public List<CommonItem> getItems() {
		return repairTypeItems;
	}
}
