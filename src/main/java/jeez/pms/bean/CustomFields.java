/*
 * Collects the CustomFiled children of a Data root inline into a CustomField list held in a field
 * named List.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class CustomFields {
	@ElementList(inline = true,name="CustomFiled",required=false)
	private List<CustomField> List;

	public void setList(List<CustomField> list) {
		this.List = list;
	}

	public List<CustomField> getList() {
		return this.List;
	}
}
