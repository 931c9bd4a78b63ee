/*
 * Wraps a list of fittings read inline under a single Fittings root element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Fittings")
public class Fittings implements Serializable {

	private static final long serialVersionUID = -3528076162459648447L;
	
	/**
	 * Entries sit directly under the root with no wrapper element; the field is null until parsing
	 * or the setter fills it.
	 */
	@ElementList(inline = true, name = "Fitting", required = false)
	private List<Fitting> list;
	
	public void setList(List<Fitting> list) {
		this.list = list;
	}
	public List<Fitting> getList() {
		return list;
	}
}
