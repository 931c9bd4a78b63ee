/*
 * Reads a ReadUsers element whose inline Name entries each become one string in the list; the list
 * is null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ReadUsers")
public class ReadUsers {
	@ElementList(name="Name",required=false,inline=true)
	private List<String> Names;

	public List<String> getNames() {
		return Names;
	}

	public void setNames(List<String> names) {
		Names = names;
	}
	
	
}
