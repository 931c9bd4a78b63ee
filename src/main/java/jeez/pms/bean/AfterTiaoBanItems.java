/*
 * Maps a WorkClasss root element whose WorkClass children, listed inline, each deserialize into an
 * AfterTiaoBanItem; the optional list stays null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "WorkClasss")
public class AfterTiaoBanItems {
    @ElementList(required = false, inline = true, name = "WorkClass")
	private List<AfterTiaoBanItem> items;

    public List<AfterTiaoBanItem> getItems() {
        return items;
    }

    public void setItems(List<AfterTiaoBanItem> items) {
        this.items = items;
    }
}
