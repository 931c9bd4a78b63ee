/*
 * Top-level Data wrapper whose Bill children appear inline and are collected into itemList, which
 * stays null when the document has no Bill.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class UndertakeBeans {
	@ElementList(inline = true, name = "Bill", required = false)
	private List<UndertakeBean> itemList;

	public List<UndertakeBean> getItemList() {
		return itemList;
	}

	public void setItemList(List<UndertakeBean> itemList) {
		this.itemList = itemList;
	}
}
