/*
 * Binds a <Historys> element to the History entries written directly inside it. The list is null
 * when the element holds none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Historys")
public class Historys {
	@ElementList(inline = true, name = "History", required = false)
	private List<History> list;

	public void setList(List<History> list) {
		this.list = list;
	}

	public List<History> getList() {
		return this.list;
	}
}
