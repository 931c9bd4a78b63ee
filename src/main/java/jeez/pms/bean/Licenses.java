/*
 * Wraps an Items element whose inline Item children become License objects; the list stays null
 * until assigned.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class Licenses{
	@ElementList(inline = true, name = "Item", required = false)
	private List<License> list;

	public List<License> getList() {
		return list;
	}

	public void setList(List<License> list) {
		this.list = list;
	}


}
