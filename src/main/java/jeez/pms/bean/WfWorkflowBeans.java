/*
 * Wraps a Data root holding a Count element and List elements placed directly under the root, each
 * read as a WfWorkflowBean.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class WfWorkflowBeans implements Serializable {

	@ElementList(inline = true, name = "List", required = false)
	private List<WfWorkflowBean> list;
	/**
	 * Read independently of the list; nothing here checks that it equals the list size.
	 */
	@Element(name = "Count", required = false)
	private int Count = 0;

	public List<WfWorkflowBean> getList() {
		return list;
	}

	public void setList(List<WfWorkflowBean> list) {
		this.list = list;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

}
