/*
 * Holds a parent item read from a ParentItem element: its ID and name, plus the Items child parsed
 * as an UndertakeCheckItems object.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="ParentItem")
public class ParentItem implements Serializable{

	/**
	 * Fixed version tag for Java serialization; changing it stops instances serialized with the
	 * old value from being read back.
	 */
	private static final long serialVersionUID = 6290821920725266166L;
	@Element(name="ParentItemID",required=false)
	private int ParentItemID;
	@Element(name="ParentItemName",required=false)
	private String ParentItemName;
	/**
	 * Optional, so a ParentItem element with no Items child leaves this null.
	 */
	@Element(name="Items",required=false)
	private UndertakeCheckItems undertakeCheckItems;
	
	
	public int getParentItemID() {
		return ParentItemID;
	}
	public void setParentItemID(int parentItemID) {
		ParentItemID = parentItemID;
	}
	public String getParentItemName() {
		return ParentItemName;
	}
	public void setParentItemName(String parentItemName) {
		ParentItemName = parentItemName;
	}
	public UndertakeCheckItems getUndertakeCheckItems() {
		return undertakeCheckItems;
	}
	public void setUndertakeCheckItems(UndertakeCheckItems undertakeCheckItems) {
		this.undertakeCheckItems = undertakeCheckItems;
	}
	
	

}
