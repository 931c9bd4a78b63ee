/*
 * A wrapper whose inline <Org> children form the list of sub-organisations inside an Org node.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Orgs")
public class Orgs {
	@ElementList(inline = true, name = "Org",required = false)
	private List<Org> list;

	public void setList(List<Org> list) {
		this.list = list;
	}

	public List<Org> getList() {
		return list;
	}

}
