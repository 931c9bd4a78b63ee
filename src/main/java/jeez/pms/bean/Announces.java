/*
 * Collects Announce entries listed inline under an Announces root element for Simple XML; the list
 * stays null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Announces")
public class Announces {
	@ElementList(required = false, inline = true, name = "Announce")
	private List<Announce> list;

	public List<Announce> getList() {
		return list;
	}

	public void setList(List<Announce> list) {
		this.list = list;
	}

}
