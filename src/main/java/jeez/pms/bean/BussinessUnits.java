/*
 * Holds the Item elements found directly under an Items root as BussinessUnit entries; the list
 * stays null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Items")
public class BussinessUnits {
	
	@ElementList(inline=true, name="Item",required=false)
	private List<BussinessUnit> list;

	public List<BussinessUnit> getList() {
		return list;
	}

	public void setList(List<BussinessUnit> list) {
		this.list = list;
	}
}
