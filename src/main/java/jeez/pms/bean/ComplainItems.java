package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ComplainItems implements Serializable {

	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, name = "Item", required = false)
	private List<ComplainItem> complains;

	public List<ComplainItem> getComplains() {
		return complains;
	}

	public void setComplains(List<ComplainItem> complains) {
		this.complains = complains;
	}
}
