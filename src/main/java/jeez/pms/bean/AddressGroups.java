package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Groups")
public class AddressGroups {

	@ElementList(inline = true, name = "Group", required = false)
	private List<AddressGroup> list;

	public List<AddressGroup> getList() {
		return list;
	}

	public void setList(List<AddressGroup> list) {
		this.list = list;
	}
}
