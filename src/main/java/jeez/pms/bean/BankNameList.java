/*
 * Reads an Items root whose Item children, written inline without a wrapper element, become the
 * list of BankNameBean entries.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class BankNameList {

	@ElementList(inline = true, name = "Item")
	private List<BankNameBean> bankNameList;

	public List<BankNameBean> getBankNameList() {
		return bankNameList;
	}
}
