/*
 * Maps the <Level> group of the <Data> reply, collecting its inline <Item> children as
 * LegacyBaseItemBeam objects. The list is null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Level")
public class LegacyLevelbean {
	@ElementList(inline=true,name="Item",required=false)
	private List<LegacyBaseItemBeam> Level;

	public List<LegacyBaseItemBeam> getLegacyLevel() {
		return Level;
	}

	public void setLegacyLevel(List<LegacyBaseItemBeam> legacyLevel) {
		this.Level = legacyLevel;
	}
	
}
