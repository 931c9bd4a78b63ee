/*
 * Wraps a reply rooted at <Result>. Simple XML binds its optional <Items> child to a HouseLists,
 * and the field stays null when that element is absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class ForeListBean implements Serializable {
    private static final long serialVersionUID = 1L;
	@Element(name="Items",required=false)
	private HouseLists HouseLists;

	public HouseLists getHouseLists() {
		return HouseLists;
	}

	public void setHouseLists(HouseLists houseLists) {
		this.HouseLists = houseLists;
	}


}
