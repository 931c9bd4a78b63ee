/*
 * Top-level Items wrapper for a batch of VacationApply records, each an inline Item element
 * directly under the root; getList() returns null when none are present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class VacationApplies {

	@ElementList(inline = true, name = "Item", required = false)
	private List<VacationApply> list;

	public List<VacationApply> getList() {
		return list;
	}

	public void setList(List<VacationApply> list) {
		this.list = list;
	}
}
