/*
 * Binds an MTS element whose repeated Mt children are read inline into a list of MeterList
 * objects, null until assigned.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MTS")
public class MTS {
	@ElementList(inline = true, name = "Mt", required = false)
	private List<MeterList> Mt;

	public List<MeterList> getMt() {
		return Mt;
	}

	public void setMt(List<MeterList> mt) {
		Mt = mt;
	}

}
