/*
 * Same Data root and inline Bill list as UndertakeBeans, parsing each Bill into an UndertakeBean;
 * itemList stays null when no Bill appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class UndertakeUnderLineData {
	@ElementList(inline = true, name = "Bill", required = false)
	private List<UndertakeBean> itemList;

	public List<UndertakeBean> getItemList() {
		return itemList;
	}

	public void setItemList(List<UndertakeBean> itemList) {
		this.itemList = itemList;
	}
}
