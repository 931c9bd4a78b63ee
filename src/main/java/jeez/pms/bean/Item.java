/*
 * Maps an <Item> element's optional <Name> child onto one String, read through getName and written
 * through setDealName.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Item {

	@Element(name = "Name", required = false)
	private String DealName;

	public String getName() {
		return DealName;
	}

	public void setDealName(String dealName) {
		DealName = dealName;
	}
}
