/*
 * Gathers HouseBean entries that appear inline inside the <Items> root. As the annotation gives,
 * each inline entry is read from an element named Items.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class HouseLists {
	@ElementList(inline = true, name = "Items", required = false)
	private List<HouseBean> HouseList;

	public List<HouseBean> getHouseList() {
		return HouseList;
	}

	public void setHouseList(List<HouseBean> houseList) {
		HouseList = houseList;
	}
}
