/*
 * Maps an Item element to one recheck entry with an ID, number, name and an optional nested Items
 * element holding its children. The remaining fields have no XML annotation, so the reader never
 * fills them; level, parentId, list and the parent link are set only through their setters,
 * letting callers lay the nested entries out as a tree.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ReCheckItem implements Serializable {

	private static final long serialVersionUID = 6411687116595271947L;
	@Element(name = "ID", required = false)
	private int ID; // ID

	@Element(name = "Number", required = false)
	private String Number; // 编号

	@Element(name = "Name", required = false)
	private String Name; // 名称

	/**
	 * Holds the children exactly as nested in the XML; null when the entry has no Items element.
	 */
	@Element(name = "Items", required = false)
	private ReCheckItems reCheckItems; // 多个子项

	private int level; // 树形层级

	private int parentId; // 父节点ID

	private List<ReCheckItem> list; // 树形集合

	/**
	 * The field's name equals its type's name; it refers to the parent node and stays null unless
	 * setReCheckItem is called.
	 */
	private ReCheckItem ReCheckItem; // 父节点

	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getNumber() {
		return Number;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getName() {
		return Name;
	}

	public void setReCheckItems(ReCheckItems reCheckItems) {
		this.reCheckItems = reCheckItems;
	}

	public ReCheckItems getReCheckItems() {
		return reCheckItems;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setList(List<ReCheckItem> list) {
		this.list = list;
	}

	public List<ReCheckItem> getList() {
		return list;
	}

	public void setReCheckItem(ReCheckItem reCheckItem) {
		ReCheckItem = reCheckItem;
	}

	public ReCheckItem getReCheckItem() {
		return ReCheckItem;
	}
}
