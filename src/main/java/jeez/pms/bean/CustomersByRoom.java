/*
 * Maps one Item element that pairs a HouseID with a Customers element parsed as RoomCustomers. A
 * missing HouseID reads as 0 and missing Customers as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class CustomersByRoom {

	@Element(name = "Customers", required = false)
	private RoomCustomers Customers;
	@Element(name = "HouseID", required = false)
	private int HouseID;

	public int getHouseID() {
		return HouseID;
	}

	public void setHouseID(int houseID) {
		HouseID = houseID;
	}

	public RoomCustomers getCustomers() {
		return Customers;
	}

	public void setCustomers(RoomCustomers customers) {
		Customers = customers;
	}

}
