/*
 * Maps the <LegacyCheck> group of the <Data> reply, collecting its inline <Item> children as
 * LegacyBaseItemBeam objects. The list stays null when no item is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="LegacyCheck")
public class LegacyCheckbean {
	@ElementList(inline=true,name="Item",required=false)
	private List<LegacyBaseItemBeam> Check;

	public List<LegacyBaseItemBeam> getLegacyCheck() {
		return Check;
	}

	public void setLegacyCheck(List<LegacyBaseItemBeam> legacyCheck) {
		this.Check = legacyCheck;
	}
	
}
