/*
 * Maps a Data element holding a Count number and a Members element. Count is read as sent and is
 * never worked out from the members, so the two can disagree.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class FamilyMembers implements Serializable {

	private static final long serialVersionUID = -1662306994892800114L;
	
	/**
	 * Optional; a missing Count element leaves it 0 even when members are present.
	 */
	@Element(name = "Count", required = false)
	private int Count;
	
	@Element(name = "Members", required = false)
	private Members members;
	
	public void setCount(int count) {
		this.Count = count;
	}
	
	public int getCount() {
		return Count;
	}
	
	public void setMembers(Members members) {
		this.members = members;
	}
	
	public Members getMembers() {
		return members;
	}
	
}
