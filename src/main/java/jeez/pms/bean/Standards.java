/*
 * Holds the Standard children of a Standards element as one list; with no children, the list stays
 * null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Standards")
public class Standards {
    @ElementList(inline = true, name = "Standard", required = false)
    private List<Standard> lists;

    public List<Standard> getLists() {
        return lists;
    }

    public void setLists(List<Standard> lists) {
        this.lists = lists;
    }
}
