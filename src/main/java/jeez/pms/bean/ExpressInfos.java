/*
 * Wraps any number of ExpressInfo records so a whole list can be read from a single ExpressInfos
 * root element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ExpressInfos")
public class ExpressInfos implements Serializable {

	private static final long serialVersionUID = -5907347036117115376L;

	/**
	 * Inline list: the entries sit directly under the root with no wrapper element. The field has
	 * no initializer, so callers must be ready for null.
	 */
	@ElementList(inline = true, name = "ExpressInfo", required = false)
	private List<ExpressInfo> ExpressInfoList;
	
	public void setExpressInfoList(List<ExpressInfo> expressInfoList) {
		this.ExpressInfoList = expressInfoList;
	}
	public List<ExpressInfo> getExpressInfoList() {
		return ExpressInfoList;
	}

}
