/*
 * Reads PayTypeBean entries listed inline as Item children of an Items root; only a getter exposes
 * them.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取支付方式
 */
@Root(name = "Items")
public class PayTypeList {
	@ElementList(inline = true, name = "Item")
	private List<PayTypeBean> payTypeList;

	public List<PayTypeBean> getPayTypeList() {
		return payTypeList;
	}
	
	
}
