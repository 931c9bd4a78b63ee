/*
 * Collects WorkCase entries as Item elements placed directly under an Items root, with no wrapper
 * element between them.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class WorkCases {
	@ElementList(inline=true,name="Item",required=false)
	private List<WorkCase> Item;
	public List<WorkCase> getItem() {
		return Item;
	}

	public void setItem(List<WorkCase> item) {
		Item = item;
	}
	
}
