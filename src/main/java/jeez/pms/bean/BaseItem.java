/*
 * Generic record of ID, Number, Name and Type read from an Item element; every child is optional,
 * so absent IDs and types come back as 0 and absent texts as null, which means an ID of 0 cannot
 * be told apart from a missing one.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class BaseItem {
	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Number", required = false)
	private String Number;

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "Type", required = false)
	private int Type;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

}
