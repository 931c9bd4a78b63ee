/*
 * Reads an <Items> root whose <Item> children sit directly under it, each becoming a
 * MeetRoomRequest; when there are no items, list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 会议室申请列表集合
 */
@Root(name = "Items")
public class MeetRoomRequests {
	@ElementList(inline = true, name = "Item", required = false)
	private List<MeetRoomRequest> list;

	public List<MeetRoomRequest> getList() {
		return list;
	}

	public void setList(List<MeetRoomRequest> list) {
		this.list = list;
	}

}
