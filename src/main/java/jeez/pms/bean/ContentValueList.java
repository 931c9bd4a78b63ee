/*
 * Wraps an Items root whose Item children are read inline as ContentValue entries; getList returns
 * null when no Item element is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ContentValueList {
	@ElementList(inline = true, name = "Item", required = false)
	private List<ContentValue> list;

	public List<ContentValue> getList() {
		return list;
	}

	public void setList(List<ContentValue> list) {
		this.list = list;
	}
}
