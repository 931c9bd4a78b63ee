/*
 * Holds ShouldAmountItem entries read inline from child elements named Items, the same name as the
 * root; the list is null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ShouldAmountLists {
	@ElementList(name = "Items", required = false, inline = true)
	private List<ShouldAmountItem> ShouldAmount;

	public List<ShouldAmountItem> getShouldAmount() {
		return this.ShouldAmount;
	}

	public void setShouldAmount(List<ShouldAmountItem> ShouldAmount) {
		this.ShouldAmount = ShouldAmount;
	}

}
