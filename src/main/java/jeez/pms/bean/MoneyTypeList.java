/*
 * Reads an <Items> root whose required inline <Item> entries become MoneyTypeBean objects; it has
 * a getter but no setter.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class MoneyTypeList {
	/** 费用类型 */
	@ElementList(inline = true, name = "Item")
	private List<MoneyTypeBean> moneyTypeList;

	public List<MoneyTypeBean> getMoenyTypeList() {
		return moneyTypeList;
	}

}
