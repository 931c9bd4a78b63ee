package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Datas")
public class Examines {

	@ElementList(inline = true, name = "Data", required = false)
	private List<Examine> list;

	public List<Examine> getList() {
		return list;
	}

	public void setList(List<Examine> list) {
		this.list = list;
	}
}
