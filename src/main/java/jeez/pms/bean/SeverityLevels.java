/*
 * Maps an Items document whose Item children, inline under the root, become a Serializable list of
 * SeverityLevel entries, null when none appear.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class SeverityLevels implements Serializable {

	private static final long serialVersionUID = -4501559555694406267L;
	@ElementList(name = "Item", required = false, inline = true)
	private List<SeverityLevel> list;

	public void setList(List<SeverityLevel> list) {
		this.list = list;
	}

	public List<SeverityLevel> getList() {
		return this.list;
	}

}
