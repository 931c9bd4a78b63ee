/*
 * Wraps OvertimeType entries that sit directly as Type children under a Types root; with no such
 * children the list can stay null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Types")
public class OvertimeTypes {

	@ElementList(inline=true,name="Type",required=false)
	private List<OvertimeType> list;

	public List<OvertimeType> getList() {
		return list;
	}

	public void setList(List<OvertimeType> list) {
		this.list = list;
	}
	
	
}
