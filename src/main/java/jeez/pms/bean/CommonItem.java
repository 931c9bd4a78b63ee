/*
 * Maps one Item XML element carrying an ID, a column ID, and name, value and number strings, all
 * of them optional.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class CommonItem implements Serializable {
	// ID、ColID、Name、ColValue和Number

	@Element(name = "ID", required = false)
	private int ID;

	/**
	 * Both ColID and ID read 0 when their element is missing, so a 0 cannot tell an absent value
	 * from a real zero.
	 */
	@Element(name = "ColID", required = false)
	private int ColID;

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "ColValue", required = false)
	private String ColValue;

	/**
	 * Number is held as text rather than an int, so leading zeros or letters in it are kept.
	 */
	@Element(name = "Number", required = false)
	private String Number;
	
	public void setID(int id){
		this.ID = id;
	}
	
	public int getID(){
		return this.ID;
	}

	public void setColID(int id) {
		this.ColID = id;
	}

	public int getColID() {
		return this.ColID;
	}

	public void setName(String n) {
		this.Name = n;
	}

	public String getName() {
		return this.Name;
	}

	public void setColValue(String cv) {
		this.ColValue = cv;
	}

	public String getColValue() {
		return this.ColValue;
	}

	public void setNumber(String n) {
		this.Number = n;
	}

	public String getNumber() {
		return this.Number;
	}
}
