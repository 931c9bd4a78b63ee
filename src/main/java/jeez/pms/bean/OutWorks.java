/*
 * Wraps OutWork records that sit directly under an OutWorks root element, because the list is
 * mapped inline.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="OutWorks")
public class OutWorks {
	
	/**
	 * The list is optional, so a root with no OutWork children can leave it null; check for null
	 * before iterating.
	 */
	@ElementList(name="OutWork",required=false,inline=true)
	private List<OutWork> outWorks;

	public List<OutWork> getOutWorks() {
		return outWorks;
	}

	public void setOutWorks(List<OutWork> outWorks) {
		this.outWorks = outWorks;
	}

}
