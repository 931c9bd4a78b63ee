package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Logs")
public class Journals {

	@ElementList(inline = true, name = "Log", required = false)
	private List<Journal> list;

	public List<Journal> getList() {
		return list;
	}

	public void setList(List<Journal> list) {
		this.list = list;
	}
}
