/*
 * Binds one Item element with a room ID, a room Number and a CustomerID for Simple XML; all three
 * are optional, so absent IDs read as 0 and an absent Number as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class RoomsByCustomer {
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "CustomerID", required = false)
	private int CustomerID;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(int customerID) {
		CustomerID = customerID;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
}
