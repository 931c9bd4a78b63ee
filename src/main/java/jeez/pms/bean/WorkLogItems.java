/*
 * Holds the Item elements found directly under an Items element, each read as a WorkLogItem, with
 * no wrapper in between.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Items")
public class WorkLogItems {
	@ElementList(inline=true,name="Item",required = false)
	private List<WorkLogItem> list;

	public List<WorkLogItem> getList() {
		return list;
	}

	public void setList(List<WorkLogItem> list) {
		this.list = list;
	}
}
