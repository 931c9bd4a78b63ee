package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LogItems")
public class LogItems implements Serializable {

	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, name = "LogItem", required = false)
	private List<JournalItem> items;

	public List<JournalItem> getItems() {
		return items;
	}

	public void setItems(List<JournalItem> items) {
		this.items = items;
	}
}
