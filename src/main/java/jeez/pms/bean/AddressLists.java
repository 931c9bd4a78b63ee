/*
 * Collects AddressList entries that sit inline, directly under an AddressLists root element, for
 * Simple XML; when no such entries appear, the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AddressLists")
public class AddressLists {
	@ElementList(name = "AddressList", inline = true, required = false)
	private List<AddressList> addressLists;

	public List<AddressList> getAddressLists() {
		return addressLists;
	}

	public void setAddressLists(List<AddressList> addressLists) {
		this.addressLists = addressLists;
	}

}
