/*
 * Maps a LegacyStatus element whose inline Item children become LegacyBaseItemBeam entries; the
 * list has no initializer and is null until it is set or filled from XML.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LegacyStatus")
public class LegacyStatusbean {
	@ElementList(inline = true, name = "Item", required = false)
	private List<LegacyBaseItemBeam> Status;

	public List<LegacyBaseItemBeam> getLegacyStatus() {
		return Status;
	}

	public void setLegacyStatus(List<LegacyBaseItemBeam> legacyStatuslist) {
		this.Status = legacyStatuslist;
	}
}
