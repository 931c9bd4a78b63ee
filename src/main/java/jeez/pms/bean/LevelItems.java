/*
 * Wraps a LevelItems element whose Item children are read inline as LevelItem objects; the list,
 * reached through getItems and setItems, is null until assigned.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LevelItems")
public class LevelItems implements Serializable {

	private static final long serialVersionUID = -4156325680425679285L;

	@ElementList(inline = true, name = "Item", required = false)
	private List<LevelItem> levelItems;

	public void setItems(List<LevelItem> items) {
		this.levelItems = items;
	}

	public List<LevelItem> getItems() {
		return levelItems;
	}
}
