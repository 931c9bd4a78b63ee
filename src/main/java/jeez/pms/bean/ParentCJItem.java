/*
 * Describes an item node whose optional ParentCJItemID child is parsed as another ParentCJItem.
 * This forms a chain that ends where that child is missing and the field stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ParentCJItemID")
public class ParentCJItem {
	@Element(name = "CJItemID", required = false)
	private int CJItemID;
	@Element(name = "CJItem", required = false)
	private String CJItem;
	@Element(name = "ParentCJItemID", required = false)
	private ParentCJItem ParentCJItem;
	
	/**
	 * parentId and list have no annotation, so parsing never fills them; they hold only what
	 * setParentId and setList store, and list starts null.
	 */
	private int parentId;
	private List<ParentCJItem> list;

	public void setCJItemID(int CJItemID) {
		this.CJItemID = CJItemID;
	}

	public int getCJItemID() {
		return CJItemID;
	}

	public void setCJItem(String CJItem) {
		this.CJItem = CJItem;
	}

	public String getCJItem() {
		return CJItem;
	}

	public void setParentCJItem(ParentCJItem ParentCJItem) {
		this.ParentCJItem = ParentCJItem;
	}

	public ParentCJItem getParentCJItem() {
		return ParentCJItem;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setList(List<ParentCJItem> list) {
		this.list = list;
	}

	public List<ParentCJItem> getList() {
		return list;
	}

}
