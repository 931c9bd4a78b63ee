/*
 * Reads the inline elements named Items, plural, under a DItems root into a list of NoPassDesc.
 * The list may be null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

// 未通过被拒绝 原因类
@Root(name = "DItems")
public class DItems {

	@ElementList(inline = true, name = "Items", required = false)
	private List<NoPassDesc> NoPassDesc;

	public List<NoPassDesc> getNoPassDesc() {
		return NoPassDesc;
	}

	public void setNoPassDesc(List<NoPassDesc> NoPassDesc) {
		this.NoPassDesc = NoPassDesc;
	}
}
