/*
 * Maps a Types document whose inline Type children become a read-only list of Type entries, null
 * when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Types")
public class ServiceType {

	@ElementList(name = "Type", required = false, inline = true)
	private List<Type> Type;

	

	public List<Type> getType() {
		return Type;
	}

}
