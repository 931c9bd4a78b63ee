/*
 * Collects MerchantNoBean entries listed inline directly under an <Items> root.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class MerchantNoLists {
	/**
	 * The list is optional, so it is left null when no entries are read.
	 */
	@ElementList(inline = true, name = "Items", required = false)
	private List<MerchantNoBean> MerchantNo;

	public List<MerchantNoBean> getMerchantNo() {
		return MerchantNo;
	}

	public void setMerchantNo(List<MerchantNoBean> merchantNo) {
		MerchantNo = merchantNo;
	}
}
