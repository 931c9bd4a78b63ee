/*
 * An <Item> element with a Name and an ItemID. Several beans here share the root name "Item", so
 * the class chosen for parsing depends on what the caller passes to the reader, not on the tag.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class NoPassDesc {
    @Element(name = "Name",required = false)
    private String Name;
    @Element(name = "ItemID",required = false)
    private int ItemID;
    
    
    
    public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		ItemID = itemID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
    
    
}
