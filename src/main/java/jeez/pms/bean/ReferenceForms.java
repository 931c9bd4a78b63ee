/*
 * Maps a Lists root whose List children sit directly inside it, each parsed as a ReferenceForm;
 * the list may be null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Lists")
public class ReferenceForms {

	@ElementList(inline = true,name = "List",required = false)
	private List<ReferenceForm> lists;

	public void setLists(List<ReferenceForm> lists) {
		this.lists = lists;
	}

	public List<ReferenceForm> getLists() {
		return lists;
	}

}
