/*
 * Wraps a Result root whose single optional Items element binds to a HouseLists object. With no
 * Items element the field stays null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class TypeListsBean implements Serializable {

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
