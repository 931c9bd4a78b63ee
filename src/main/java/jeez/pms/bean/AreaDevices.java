package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AreaDevices")
public class AreaDevices {

	@ElementList(inline = true, name = "AreaDevice", required = false)
	private List<AreaDevice> list;

	public List<AreaDevice> getList() {
		return list;
	}

	public void setList(List<AreaDevice> list) {
		this.list = list;
	}
}
