/*
 * A <Content> element whose repeated <Item> children are read inline into MyWorkItem objects; with
 * no items the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Content")
public class MyWorkContent {
	
	@ElementList(inline = true,name ="Item",required =false)
	private List<MyWorkItem> items;

	
	
	public List<MyWorkItem> getItems() {
		return items;
	}

	public void setItems(List<MyWorkItem> items) {
		this.items = items;
	}
	
	
}
