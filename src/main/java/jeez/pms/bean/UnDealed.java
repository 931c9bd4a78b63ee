/*
 * Wraps an UnDealed root whose inline undeal children parse into a list of Undeal objects. If
 * there are no such children the list is left null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="UnDealed")
public class UnDealed {
    @ElementList(name="undeal", inline=true, required=false)
	private List<Undeal> undeal;

	public List<Undeal> getUndeal() {
		return undeal;
	}

	public void setUndeal(List<Undeal> undeal) {
		this.undeal = undeal;
	}
}
