/*
 * Maps the <HouseStatus> group of the <Data> reply, gathering its inline <Item> children as
 * LegacyBaseItemBeam objects. The list stays null when no item is sent.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="HouseStatus")
public class LegacyHouseStatusbean {

@ElementList(inline=true,name="Item",required=false)
private List<LegacyBaseItemBeam> HouseStatus;

public List<LegacyBaseItemBeam> getHouseStatus() {
	return HouseStatus;
}

public void setHouseStatus(List<LegacyBaseItemBeam> houseStatus) {
	this.HouseStatus = houseStatus;
}
	
}
