/*
 * Maps a RepairTypeItems element whose inline Item children become RepairTypeItem objects; the
 * accessors are named getItems and setItems rather than after the field. RepairTypes maps the same
 * element name to CommonItem objects instead.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RepairTypeItems")
public class RepairTypeItems implements Serializable {

	private static final long serialVersionUID = 398331683395100219L;

	@ElementList(inline = true,name = "Item",required = false)
	private List<RepairTypeItem> repairTypeItems;

	public void setItems(List<RepairTypeItem> repairTypeItems) {
		this.repairTypeItems = repairTypeItems;
	}

	public List<RepairTypeItem> getItems() {
		return repairTypeItems;
	}

}
