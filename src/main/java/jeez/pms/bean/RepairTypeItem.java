/*
 * Maps one Item element with a Name and an int ID; a missing ID reads as 0 and a missing Name as
 * null. It is Serializable because RepairTypeItems, which holds a list of these, is itself
 * Serializable.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class RepairTypeItem implements Serializable {

	
	private static final long serialVersionUID = 945702662491039409L;

	@Element(name = "Name",required = false)
	private String Name;

	@Element(name = "ID",required = false)
	private int ID;

	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getName() {
		return Name;
	}

}
