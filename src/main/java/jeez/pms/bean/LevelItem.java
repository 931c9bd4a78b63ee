/*
 * One Item element with an optional ID and Name, bound by Simple through the field annotations; an
 * absent ID stays 0 and an absent Name stays null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class LevelItem implements Serializable {

	/**
	 * A fixed id, so Java serialization does not derive a new one when the class changes.
	 */
	private static final long serialVersionUID = 5671373062812425721L;

	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Name", required = false)
	private String Name;

	public void setID(int id) {
		this.ID = id;
	}

	public int getID() {
		return ID;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getName() {
		return Name;
	}
}
