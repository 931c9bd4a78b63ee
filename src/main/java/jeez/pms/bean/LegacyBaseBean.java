/*
 * Maps a <Data> reply carrying up to five lookup groups: house status, mode, level, status and
 * check, each bound to its own wrapper bean. A group whose element is missing makes its getter
 * return null, so callers must check before reading the inner list. The accessor names differ from
 * the tags; for example getLegacyHouseSta reads <HouseStatus> and getLegacyLevel reads <Level>.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Data")
public class LegacyBaseBean {
@Element(name="HouseStatus",required=false)
private LegacyHouseStatusbean LegacyHouseStatuslist;
@Element(name="LegacyMode",required=false)
private LegacyModebean LegacyModelist;
@Element(name="Level",required=false)
private LegacyLevelbean LegacyLevellist;
@Element(name="LegacyStatus",required=false)
private LegacyStatusbean LegacyStatuslist;
@Element(name="LegacyCheck",required=false)
private LegacyCheckbean LegacyChecklist;
public LegacyModebean getLegacyMode() {
	return LegacyModelist;
}
public void setLegacyMode(LegacyModebean legacyMode) {
	this.LegacyModelist = legacyMode;
}
public LegacyHouseStatusbean getLegacyHouseSta() {
	return LegacyHouseStatuslist;
}
public void setLegacyHouseSta(LegacyHouseStatusbean legacyHouse) {
	this.LegacyHouseStatuslist = legacyHouse;
}
public LegacyLevelbean getLegacyLevel() {
	return LegacyLevellist;
}
public void setLegacyLevel(LegacyLevelbean legacyLevel) {
	this.LegacyLevellist = legacyLevel;
}
public LegacyStatusbean getLegacyStatus() {
	return LegacyStatuslist;
}
public void setLegacyStatus(LegacyStatusbean legacyStatus) {
	this.LegacyStatuslist = legacyStatus;
}
public LegacyCheckbean getLegacyCheck() {
	return LegacyChecklist;
}
public void setLegacyCheck(LegacyCheckbean legacyCheck) {
	this.LegacyChecklist = legacyCheck;
}

}
