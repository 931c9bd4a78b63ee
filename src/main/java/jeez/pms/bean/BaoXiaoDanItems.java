/*
 * Wraps detail lines in an OACostCancelDetails root with each OACostCancelDetail written inline;
 * because the list is optional, a wrapper holding no details is accepted.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "OACostCancelDetails")
public class BaoXiaoDanItems {

	@ElementList(inline = true, name = "OACostCancelDetail", required = false)
	private List<BaoXiaoDanItem> itemList;

	public List<BaoXiaoDanItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<BaoXiaoDanItem> itemList) {
		this.itemList = itemList;
	}

}
