/*
 * Maps one <Item> element with optional ID, Name and Number children. An absent ID leaves the int
 * at 0.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ForlounghItem {
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Name", required = false)
	private String Name;
	@Element(name = "Number", required = false)
	private String Number;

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
}
