/*
 * Has the same LevelItems root and inline Item name as LevelItems, but binds each Item to
 * CommonItem instead of LevelItem; the list is null until assigned.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LevelItems")
public class LevelTypes implements Serializable {

	private static final long serialVersionUID = -5795915973781706921L;

	@ElementList(inline = true, name = "Item", required = false)
	private List<CommonItem> levelItems;

	public void setItems(List<CommonItem> items) {
		this.levelItems = items;
	}

	public List<CommonItem> getItems() {
		return levelItems;
	}
}
