/*
 * Collects the inline Item entries of an Items element as ReCheckItem objects; ReCheckItem refers
 * back to this type, which lets entries nest to any depth.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root( name="Items")
public class ReCheckItems implements Serializable{

	private static final long serialVersionUID = -839176809222059813L;

	@ElementList(inline=true,required=false,name="Item")
	private List<ReCheckItem> list; //多个复查项
	
	public void setList(List<ReCheckItem> list) {
		this.list = list;
	}

	public List<ReCheckItem> getList() {
		return list;
	}


}
