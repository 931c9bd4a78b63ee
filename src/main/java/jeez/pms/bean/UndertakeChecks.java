/*
 * Wraps a BillInfos element whose BillInfo children sit inline and become UndertakeCheck objects;
 * the list is null, not empty, when none are present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BillInfos")
public class UndertakeChecks {
	@ElementList(inline = true, name = "BillInfo", required = false)
	private List<UndertakeCheck> undertakeChecks;

	public List<UndertakeCheck> getUndertakeChecks() {
		return undertakeChecks;
	}

	public void setUndertakeChecks(List<UndertakeCheck> undertakeChecks) {
		this.undertakeChecks = undertakeChecks;
	}

}
