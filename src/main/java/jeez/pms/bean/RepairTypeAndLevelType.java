/*
 * Parses a Data element with optional LevelItems and RepairTypeItems sections into LevelTypes and
 * RepairTypes objects; either stays null when its section is absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class RepairTypeAndLevelType implements Serializable {

	private static final long serialVersionUID = -9180049934330129387L;

	@Element(name = "LevelItems",required = false)
	private LevelTypes levelTypes;

	@Element(name = "RepairTypeItems",required = false)
	private RepairTypes repairTypes;

	public void setRepairTypes(RepairTypes repairTypes) {
		this.repairTypes = repairTypes;
	}

	public RepairTypes getRepairTypes() {
		return repairTypes;
	}

	/**
	 * The accessors take their name from the LevelItems element, not from the levelTypes field,
	 * and they pass a LevelTypes object.
	 */
	public void setLevelItems(LevelTypes levelTypes) {
		this.levelTypes = levelTypes;
	}

	public LevelTypes getLevelItems() {
		return levelTypes;
	}

}
