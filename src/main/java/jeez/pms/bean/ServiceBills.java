/*
 * Maps a Bills document whose Bill children, listed directly under the root, become a list of
 * ServiceBill rows; with no Bill children the list stays null.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class ServiceBills implements Serializable {

	private static final long serialVersionUID = 1681880920979941031L;
	@ElementList(name = "Bill", required = false, inline = true)
	private List<ServiceBill> list;

	public void setList(List<ServiceBill> list) {
		this.list = list;
	}

	public List<ServiceBill> getList() {
		return this.list;
	}

}
