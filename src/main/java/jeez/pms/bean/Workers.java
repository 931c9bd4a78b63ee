package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class Workers {

	@ElementList(inline = true, name = "Item", required = false)
	private List<Worker> list;

	public List<Worker> getList() {
		return list;
	}

	public void setList(List<Worker> list) {
		this.list = list;
	}
}
