/*
 * Reads a <Mettings> root whose <Metting> children sit directly under it, one MeettingRoom each;
 * list stays null when none are present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Mettings")
public class MeettingRooms {

	@ElementList(inline = true, name = "Metting", required = false)
	private List<MeettingRoom> list;

	public List<MeettingRoom> getList() {
		return list;
	}

	public void setList(List<MeettingRoom> list) {
		this.list = list;
	}
}
