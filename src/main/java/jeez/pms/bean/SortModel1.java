package jeez.pms.bean;

/**
 * A SortModel placed in the recipient tree: its node ID, parent node, level and whether it is a group.
 */
public class SortModel1 extends SortModel {

	private int ID;
	private int parentID;
	private int level;
	private boolean isGroup;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isIsGroup() {
		return isGroup;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
}
