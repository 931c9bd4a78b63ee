/*
 * Maps one Item element to an ID, a name, a number and a description, all optional. UIRightDb
 * stores all four as columns, but its query restores only the ID.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class UIRightItem {

	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Name", required = false)
	private String Name;

	/**
	 * Number is text, not numeric, and is stored in the database as given.
	 */
	@Element(name = "Number", required = false)
	private String Number;

	@Element(name = "Description", required = false)
	private String Description;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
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

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

}
