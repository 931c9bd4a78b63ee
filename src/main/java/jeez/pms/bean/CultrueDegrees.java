/*
 * Wraps an Items root whose Item children are read inline into a list of CultrueDegreee. The field
 * is package-visible rather than private.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class CultrueDegrees {
	@ElementList(inline = true, name = "Item", required = false)
	List<CultrueDegreee> list;

	public List<CultrueDegreee> getList() {
		return list;
	}

	public void setList(List<CultrueDegreee> list) {
		this.list = list;
	}
}
