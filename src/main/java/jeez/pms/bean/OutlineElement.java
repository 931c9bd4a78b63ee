package jeez.pms.bean;

/**
 * A node of the collapsible recipient tree: its ID, title, parent node and level, whether it has a parent
 * and children, and whether it is expanded, checked or matched by the search.
 */
public class OutlineElement {

	private int id;
	private String outlineTitle;
	private boolean mhasParent;
	private boolean mhasChild;
	private int parent;
	private int level;
	private boolean expanded;
	private boolean ischeck;
	private boolean find;

	public OutlineElement(int id, String outlineTitle, boolean mhasParent, boolean mhasChild, int parent,
			int level, boolean expanded) {
		this.id = id;
		this.outlineTitle = outlineTitle;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
	}

	public int getId() {
		return id;
	}

	public String getOutlineTitle() {
		return outlineTitle;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public int getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public boolean isFind() {
		return find;
	}

	public void setFind(boolean find) {
		this.find = find;
	}
}
