/*
 * Maps an Item element to just an ID and a name; both are optional and read 0 or null when absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class PublicSpinnerListItem implements Serializable{
	/**
	 * A fixed version number of 1; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Name", required = false)
	private String Name;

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
