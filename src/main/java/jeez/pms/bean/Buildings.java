package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class Buildings {

	@ElementList(inline = true, name = "Item", required = false)
	private List<Building> list;

	public List<Building> getList() {
		return list;
	}

	public void setList(List<Building> list) {
		this.list = list;
	}
}
