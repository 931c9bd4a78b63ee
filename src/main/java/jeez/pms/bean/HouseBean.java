/*
 * Maps one <Item> with optional ID, Name, Number and Amount children.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class HouseBean implements Serializable {
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Name", required = false)
	private String Name;
	@Element(name = "Number", required = false)
	private String Number;
	/**
	 * Amount is kept as text, so any numeric use must parse it first and handle null when the
	 * element is absent.
	 */
	@Element(name = "Amount", required = false)
	private String Amount;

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

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}
}
