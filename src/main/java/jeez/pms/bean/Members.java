package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Members")
public class Members implements Serializable {

	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, name = "Member", required = false)
	private List<Member> list;

	public List<Member> getList() {
		return list;
	}

	public void setList(List<Member> list) {
		this.list = list;
	}
}
