/*
 * Collects the PlanManage entries of a PlanManages element into a list of ProgramCode; the list is
 * null when no entry is present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="PlanManages")
public class ProgramCodes {

	@ElementList(inline = true, name = "PlanManage", required = false)
	private List<ProgramCode> list;

	public List<ProgramCode> getList() {
		return list;
	}

	public void setList(List<ProgramCode> list) {
		this.list = list;
	}
	
	
	
	
	
}
