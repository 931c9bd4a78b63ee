/*
 * Maps a Dept element's ID, Number and Name, with ID reading 0 when absent. childrenCount and
 * hierarchy are not in the XML. They hold values that calling code sets and stay 0 until then.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Dept")
public class Department {
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "Name", required = false)
	private String Name;
	private int childrenCount;
	private int hierarchy;

	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}

	public int getHierarchy() {
		return hierarchy;
	}

	public void setChildrenCount(int children) {

		this.childrenCount = children;
	}

	public int getChildrenCount() {
		return childrenCount;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public int getID() {
		return ID;
	}

	public void setNumber(String number) {
		this.Number = number;
	}

	public String getNumber() {
		return Number;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getName() {
		return Name;
	}
}
