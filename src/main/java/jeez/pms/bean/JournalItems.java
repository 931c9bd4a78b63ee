package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Holds LogItem entries inline under LogItems, plus an optional Files element. Either stays null
 * when absent.
 */
@Root(name = "LogItems")
public class JournalItems {
	@ElementList(inline = true, name = "LogItem", required = false)
	private List<JournalItem> journalItems;
	
	@Element(name = "Files", required = false)
	private AnnounceAccessories files;

	public List<JournalItem> getJournalItems() {
		return journalItems;
	}

	public void setJournalItems(List<JournalItem> journalItems) {
		this.journalItems = journalItems;
	}

	public AnnounceAccessories getFiles() {
		return files;
	}

	public void setFiles(AnnounceAccessories files) {
		this.files = files;
	}
	
}
