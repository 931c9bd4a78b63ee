/*
 * Parses a Data element holding two optional nested sections, LevelItems and RepairTypeItems, into
 * their own wrapper types; either field is null when its section is absent. RepairTypeAndLevelType
 * reads the same two element names into LevelTypes and RepairTypes instead.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class RepairAndLevelType implements Serializable {

	private static final long serialVersionUID = -5911548498777473596L;

	@Element(name = "LevelItems",required = false)
	private LevelItems levelItems;

	@Element(name = "RepairTypeItems",required = false)
	private RepairTypeItems repairTypeItems;

	public void setRepairTypeItems(RepairTypeItems repairTypeItems) {
		this.repairTypeItems = repairTypeItems;
	}

	public RepairTypeItems getRepairTypeItems() {
		return repairTypeItems;
	}

	public void setLevelItems(LevelItems levelItems) {
		this.levelItems = levelItems;
	}

	public LevelItems getLevelItems() {
		return levelItems;
	}


}
