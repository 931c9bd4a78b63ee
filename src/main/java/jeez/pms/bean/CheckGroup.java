/*
 * Binds one CheckGroup element, holding an id, a name and a nested CheckTypes block, for the
 * Simple XML framework and Java serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CheckGroup")
public class CheckGroup implements Serializable {

	/**
	 * Fixed so serialized CheckGroup objects stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 6290821920725266166L;

	@Element(name = "CheckGroupID", required = false)
	private int CheckGroupID;

	@Element(name = "CheckGroupName", required = false)
	private String CheckGroupName;

	/**
	 * Holds the nested CheckTypes element; null when the group has none.
	 */
	@Element(name = "CheckTypes", required = false)
	private CheckTypes CheckTypes;

	public int getCheckGroupID() {
		return CheckGroupID;
	}

	public void setCheckGroupID(int checkGroupID) {
		CheckGroupID = checkGroupID;
	}

	public String getCheckGroupName() {
		return CheckGroupName;
	}

	public void setCheckGroupName(String checkGroupName) {
		CheckGroupName = checkGroupName;
	}

	public CheckTypes getCheckTypes() {
		return CheckTypes;
	}

	public void setCheckTypes(CheckTypes checkTypes) {
		CheckTypes = checkTypes;
	}

}
