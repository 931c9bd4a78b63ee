/*
 * Holds FeeItem entries inline under a List element; the list is null until parsing or the setter
 * fills it.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class FeeLists {
	@ElementList(inline = true, name = "FeeItem", required = false)
	private List<FeeList> FeeList;

	public List<FeeList> getFeeList() {
		return FeeList;
	}

	public void setFeeList(List<FeeList> feeList) {
		FeeList = feeList;
	}

}
