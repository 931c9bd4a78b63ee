/*
 * Gathers the CheckGroup elements directly under a CheckGroups root into one list, which stays
 * null when no CheckGroup appears.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CheckGroups")
public class CheckGroups implements Serializable {

	@ElementList(inline = true, name = "CheckGroup", required = false)
	private List<CheckGroup> CheckGroupList;

	public List<CheckGroup> getCheckGroupList() {
		return CheckGroupList;
	}

	public void setCheckGroupList(List<CheckGroup> checkGroupList) {
		CheckGroupList = checkGroupList;
	}

}
