/*
 * Binds one Item element with an optional int ItemType and text Name; an absent ItemType reads as
 * 0 and an absent Name as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class WorkCase {
	@Element(name="ItemType",required=false)
	private int ItemType;
	@Element(name="Name",required=false)
	private String Name;
	public int getItemType() {
		return ItemType;
	}
	public void setItemType(int itemType) {
		ItemType = itemType;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
