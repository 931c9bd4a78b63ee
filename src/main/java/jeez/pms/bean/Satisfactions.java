/*
 * Reads the Item children of an Items root into a list of Satisfaction beans through an inline,
 * optional ElementList.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class Satisfactions {
	@ElementList(inline = true, name = "Item", required = false)
	private List<Satisfaction> lists;

	public List<Satisfaction> getLists() {
		return lists;
	}

	public void setLists(List<Satisfaction> lists) {
		this.lists = lists;
	}
	
}
