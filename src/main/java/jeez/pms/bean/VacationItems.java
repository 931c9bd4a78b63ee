/*
 * Items root holding inline VacationItem entries plus an optional Files element read as
 * AnnounceAccessories; either part may be absent, leaving its getter null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class VacationItems {

	@ElementList(inline = true, name = "Item", required = false)
	private List<VacationItem> vacationItems;

	public List<VacationItem> getVacationItems() {
		return vacationItems;
	}

	public void setVacationItems(List<VacationItem> vacationItems) {
		this.vacationItems = vacationItems;
	}
	@Element(name = "Files",required=false)
	private AnnounceAccessories files;

	public AnnounceAccessories getFiles() {
		return files;
	}

	public void setFiles(AnnounceAccessories files) {
		this.files = files;
	}

}
