/*
 * Maps one Item element of a complaint-type list: the ID element fills TypeID, which getTypeID
 * returns, and Name fills Name.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ComplainType {
	@Element(name = "ID", required = false)
	private int TypeID;
	
	@Element(name = "Name", required = false)
	private String Name;

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
