/*
 * Collects the RoomInfo elements placed directly under a RoomInfoes root into a list of RoomInfo
 * beans, which Simple XML fills and callers read through getRoomInfoes; an empty root is accepted
 * because the list is optional.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RoomInfoes")
public class RoomInfoes implements Serializable {
	private static final long serialVersionUID = -1576004253781778589L;
	@ElementList(inline = true, name = "RoomInfo", required = false)
	private List<RoomInfo> roomInfoes;

	public void setRoomInfoes(List<RoomInfo> roominfoes) {
		this.roomInfoes = roominfoes;
	}

	public List<RoomInfo> getRoomInfoes() {
		return roomInfoes;
	}

}
