/*
 * Collects the inline T elements under an MTs root into a list of DeviceArchiveItem; the list may
 * be null when no T appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MTs")
public class DeviceArchive {
	@ElementList(inline = true, name = "T", required = false)
	private List<DeviceArchiveItem> item;

	public List<DeviceArchiveItem> getItem() {
		return item;
	}

	public void setItem(List<DeviceArchiveItem> item) {
		this.item = item;
	}
}
