/*
 * Holds the Room elements found directly under a Rooms root as a list, which stays null when no
 * Room appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Rooms")
public class BussinessRooms {
	
	@ElementList(inline=true, name="Room",required=false)
	private List<BussinessRoom> list;

	public List<BussinessRoom> getList() {
		return list;
	}

	public void setList(List<BussinessRoom> list) {
		this.list = list;
	}

}
