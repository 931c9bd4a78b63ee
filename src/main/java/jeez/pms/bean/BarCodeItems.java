/*
 * Collects inline Item elements under a Data root into BarCodeItem entries; Simple XML binds the
 * BarCodes field, so the getter's different spelling does not affect parsing.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class BarCodeItems {
	@ElementList(inline = true, name = "Item", required = false)
	private List<BarCodeItem> BarCodes;

	public List<BarCodeItem> getBarCodeitems() {
		return BarCodes;
	}

	public void setBarCodeitems(List<BarCodeItem> barcodeitems) {
		this.BarCodes = barcodeitems;
	}

}
