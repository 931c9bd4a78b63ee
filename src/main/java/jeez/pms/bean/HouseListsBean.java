/*
 * Wraps a <Data> reply whose optional <Items> child becomes a HouseLists, the same inner type
 * ForeListBean reads under <Result>. The field is null when that element is absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class HouseListsBean implements Serializable {
    private static final long serialVersionUID = 1L;
	@Element(name = "Items", required = false)
	private HouseLists HouseLists;

	public HouseLists getHouseLists() {
		return HouseLists;
	}

	public void setHouseLists(HouseLists houseLists) {
		HouseLists = houseLists;
	}
}
