/*
 * Holds an int ID, a Number code and a Name; it has no XML annotations, so its values come from
 * callers through the setters.
 */
package jeez.pms.bean;

public class Rectification {
	private int ID;
	private String Number;
	private String Name;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String Number) {
		this.Number = Number;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}
}
