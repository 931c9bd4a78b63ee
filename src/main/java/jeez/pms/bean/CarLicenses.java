/*
 * Collects the Item elements directly under an Items root as CarLicense records; the list stays
 * null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Items")
public class CarLicenses {
	@ElementList(inline=true,name="Item",required=false)
	private List<CarLicense> lists;

	public List<CarLicense> getLists() {
		return lists;
	}

	public void setLists(List<CarLicense> lists) {
		this.lists = lists;
	}
}
