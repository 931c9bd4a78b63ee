package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Emails")
public class Emails {

	@ElementList(inline = true, name = "Email", required = false)
	private List<Email> list;

	public List<Email> getList() {
		return list;
	}

	public void setList(List<Email> list) {
		this.list = list;
	}
}
