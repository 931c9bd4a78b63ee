/*
 * Collects the Detail elements under a Details root, with no wrapper, into a list of DecorateItem;
 * the list may be null when no Detail appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Details")
public class DecorateItems {

	@ElementList(inline = true, name = "Detail", required = false)
	private List<DecorateItem> list;

	public List<DecorateItem> getList() {
		return list;
	}

	public void setList(List<DecorateItem> list) {
		this.list = list;
	}

}
