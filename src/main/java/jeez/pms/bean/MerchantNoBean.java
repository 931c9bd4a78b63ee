/*
 * Holds one merchant number from an <Item> element; MerchantNo is null when the child element is
 * absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class MerchantNoBean {
	/** 商户号 */
	@Element(name = "MerchantNo", required = false)
	private String MerchantNo;

	public String getMerchantNo() {
		return MerchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		MerchantNo = merchantNo;
	}

}
