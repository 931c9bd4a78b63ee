/*
 * Collects the inline <Item> children of an <Items> root as LegacyAreabean objects. The list stays
 * null when no <Item> is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Items")
public class LegacyAreasbean {
@ElementList(inline=true,name="Item",required=false)
private List<LegacyAreabean> list;

public List<LegacyAreabean> getList() {
	return list;
}

public void setList(List<LegacyAreabean> list) {
	this.list = list;
}
}
