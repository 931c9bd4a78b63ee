/*
 * Maps a LegacyMode XML element whose Item children are read inline into a list of
 * LegacyBaseItemBeam entries by the Simple framework.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LegacyMode")
public class LegacyModebean {
	@ElementList(inline = true, name = "Item", required = false)
	private List<LegacyBaseItemBeam> Mode;

	public List<LegacyBaseItemBeam> getLegacyModelist() {
		return Mode;
	}

	public void setLegacyModelist(List<LegacyBaseItemBeam> legacyModelist) {
		this.Mode = legacyModelist;
	}

}
