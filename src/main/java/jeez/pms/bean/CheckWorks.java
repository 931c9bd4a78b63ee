/*
 * Wraps a Datas root whose Data children are read inline into a list of CheckWork; the list stays
 * null when no Data element is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Datas")
public class CheckWorks {
	@ElementList(inline = true, name = "Data", required = false)
	private List<CheckWork> list;

	public List<CheckWork> getList() {
		return list;
	}

	public void setList(List<CheckWork> list) {
		this.list = list;
	}
}
