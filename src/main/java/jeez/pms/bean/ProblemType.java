/*
 * Maps one Type element to an ID, a number string and a display name; each element is optional, so
 * absent values read as 0 or null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Type")
public class ProblemType {
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "Name", required = false)
	private String Name;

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

	public ProblemType() {

	}
}
