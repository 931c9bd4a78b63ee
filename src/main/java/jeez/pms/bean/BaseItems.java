package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class BaseItems {

	@ElementList(inline = true, name = "Item", required = false)
	private List<BaseItem> baseItems;

	public List<BaseItem> getBaseItems() {
		return baseItems;
	}

	public void setBaseItems(List<BaseItem> baseItems) {
		this.baseItems = baseItems;
	}
}
