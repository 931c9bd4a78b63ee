/*
 * Reads each CQ element under a CQS root as an Integer into one list, which stays null when no CQ
 * appears.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="CQS")
public class CQS {
	@ElementList(inline=true,name="CQ",required=false)
	private List<Integer> CQ;

	public List<Integer> getCQ() {
		return CQ;
	}

	public void setCQ(List<Integer> cQ) {
		CQ = cQ;
	}
}
