/*
 * Maps a Types document whose inline Type children become a read-only list of LargeType entries,
 * null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Types")
public class ServiceLargeType {

	@ElementList(name = "Type", required = false, inline = true)
	private List<LargeType> Type;

	

	public List<LargeType> getType() {
		return Type;
	}

}
