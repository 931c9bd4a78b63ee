/*
 * Reads inline Item children of an Items root into BillTypeBean entries; with no setter, only
 * field binding fills the list.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class BillTypeList {

	@ElementList(inline = true, name = "Item")
	private List<BillTypeBean> billTypeList;

	public List<BillTypeBean> getBillTypeList() {
		return billTypeList;
	}

}
