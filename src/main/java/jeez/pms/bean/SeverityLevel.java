/*
 * Maps one Item element to a severity level with an id, number, name and response-day count, as a
 * Serializable object; absent elements leave 0 or null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class SeverityLevel implements Serializable {

	private static final long serialVersionUID = 7911030425204326013L;
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "Name", required = false)
	private String Name;
	/**
	 * Read as an int, so the element must hold a whole number; a missing element gives 0 days.
	 */
	@Element(name = "ResponseDays", required = false)
	private int ResponseDays;

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return this.ID;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return this.Name;
	}

	public void setNumber(String Number) {
		this.Number = Number;
	}

	public String getNumber() {
		return this.Number;
	}

	public void setResponseDays(int ResponseDays) {
		this.ResponseDays = ResponseDays;
	}

	public int getResponseDays() {
		return this.ResponseDays;
	}

}
