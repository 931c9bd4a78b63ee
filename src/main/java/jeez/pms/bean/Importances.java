/*
 * Binds an <Importances> element to inline <Item> children read as CommonItem. The accessors are
 * named setItems and getItems, while the field is named importances.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Importances")
public class Importances {
	@ElementList(inline = true, name = "Item", required = false)
	private List<CommonItem> importances;

	public void setItems(List<CommonItem> importances) {
		this.importances = importances;
	}

	public List<CommonItem> getItems() {
		return importances;
	}
}
