/*
 * Collects PreCust elements written inline under a PreCusts root into BussinessManage entries; an
 * empty root is accepted because required is false.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PreCusts")
public class BussinessManages {
	
	@ElementList(inline = true, name = "PreCust", required = false)
	private List<BussinessManage> list;

	public List<BussinessManage> getList() {
		return list;
	}

	public void setList(List<BussinessManage> list) {
		this.list = list;
	}
	
	

}
