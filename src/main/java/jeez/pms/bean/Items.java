/*
 * Maps a lowercase <items> root whose lowercase <item> children sit inline into ContentItem
 * objects. Tags are case-sensitive, so <Items> or <Item> would not bind here.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "items")
public class Items {
	@ElementList(inline = true, name = "item", required = false)
	private List<ContentItem> contentitems;

	public List<ContentItem> getContentitems() {
		return contentitems;
	}

	public void setContentitems(List<ContentItem> contentitems) {
		this.contentitems = contentitems;
	}
}
