/*
 * Wraps an Items root whose Item children sit directly inside it as an inline list, each becoming
 * a RoomCustmerOrg; with required=false an Items element without children is not an error.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class RoomCustmerOrgs {
	@ElementList(inline = true, name = "Item" , required = false)
	private List<RoomCustmerOrg> list;

	public List<RoomCustmerOrg> getList() {
		return list;
	}
	public void setList(List<RoomCustmerOrg> list) {
		this.list = list;
	}
}
