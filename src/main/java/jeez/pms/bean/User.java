/*
 * Maps the optional ID, Name, Number and TempID elements of a User element to fields, leaving ints
 * at 0 and strings null when they are absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "User")
public class User {
	@Element(required = false, name = "ID")
	private int ID;
	@Element(required = false, name = "Name")
	private String Name;
	@Element(required = false, name = "Number")
	private String Number;
	/**
	 * Has no annotation, so parsing never fills PinYin; it holds whatever setPinYin last stored
	 * and is null otherwise.
	 */
	private String PinYin;


	@Element(required = false, name = "TempID")
	private int TempID;

	public void setTempID(int tempID) {
		TempID = tempID;
	}

	public int getTempID() {
		return TempID;
	}

	public void setID(int id) {
		ID = id;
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

	public void setNumber(String number) {
		Number = number;
	}

	public String getNumber() {
		return Number;
	}

	public void setPinYin(String pinYin) {
		PinYin = pinYin;
	}

	public String getPinYin() {
		return PinYin;
	}

}
