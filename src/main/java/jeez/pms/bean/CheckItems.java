package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CheckItems")
public class CheckItems implements Serializable {

	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, name = "ParentItem", required = false)
	private List<ParentItem> parentItems;

	public List<ParentItem> getParentItems() {
		return parentItems;
	}

	public void setParentItems(List<ParentItem> parentItems) {
		this.parentItems = parentItems;
	}
}
