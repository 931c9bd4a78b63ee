/*
 * Binds an <Items> element whose <Item> children sit directly inside it (inline) to ForlounghItem
 * objects. The list stays null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ForloughItems {
	@ElementList(inline = true, name = "Item", required = false)
	private List<ForlounghItem> list;

	public List<ForlounghItem> getList() {
		return list;
	}

	public void setList(List<ForlounghItem> list) {
		this.list = list;
	}
}
