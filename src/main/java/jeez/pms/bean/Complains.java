package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class Complains {

	@ElementList(inline = true, name = "Bill", required = false)
	private List<Complain> list;

	public List<Complain> getList() {
		return list;
	}

	public void setList(List<Complain> list) {
		this.list = list;
	}
}
