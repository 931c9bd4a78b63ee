/*
 * Collects the inline <Item> children of an <Items> root as LegacyConstructUnitbean objects. The
 * list is null when the reply has no items.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Items")
public class LegacyConstructUnitsbean {
@ElementList(inline=true,name="Item",required=false)
private List<LegacyConstructUnitbean> list;

public List<LegacyConstructUnitbean> getList() {
	return list;
}

public void setList(List<LegacyConstructUnitbean> list) {
	this.list = list;
}
}
