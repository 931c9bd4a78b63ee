/*
 * Wraps OvertimeApply records under an Items root; each inline Item child becomes one list entry,
 * and the optional list can stay null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Items")
public class OvertimeApplys {

	@ElementList(name="Item",required=false,inline=true)
	List<OvertimeApply> list;

	public List<OvertimeApply> getList() {
		return list;
	}

	public void setList(List<OvertimeApply> list) {
		this.list = list;
	}
}
