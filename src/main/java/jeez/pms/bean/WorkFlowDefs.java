/*
 * Gathers WorkFlowDef entries as List elements directly under a Tag root. Count has no annotation,
 * so it is never read from or written to the XML.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Tag")
public class WorkFlowDefs {
	@ElementList(inline = true, name = "List", required = false)
	private List<WorkFlowDef> List;

	private int Count;

	public void setList(List<WorkFlowDef> list) {
		this.List = list;
	}

	public List<WorkFlowDef> getList() {
		return this.List;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}
}
