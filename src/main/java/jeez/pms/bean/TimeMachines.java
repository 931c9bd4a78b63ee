/*
 * Collects the inline Item children of an Items root as TimeMachine beans, exposed through getList
 * and setList. With no Item children the list is left null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class TimeMachines {

	@ElementList(inline = true, name = "Item", required = false)
	private List<TimeMachine> timeMachines;

	public void setList(List<TimeMachine> timeMachines) {
		this.timeMachines = timeMachines;
	}

	public List<TimeMachine> getList() {
		return timeMachines;
	}
}
