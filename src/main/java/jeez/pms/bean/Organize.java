/*
 * One Serializable <Item> entry for an organisation. The XML "ID" child fills OrgID, while the
 * separate ID field is set only in code. Name, Number and Type are strings, and Type is kept as
 * text rather than converted to a number.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Organize implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The XML "ID" goes to OrgID, so getID returns 0 for a freshly parsed item unless setID is
	 * called.
	 */
	@Element(name = "ID", required = false)
	private int OrgID;

	private int ID;

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "Number", required = false)
	private String Number;

	@Element(name = "Type", required = false)
	private String Type;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	

}
