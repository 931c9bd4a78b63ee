/*
 * Holds the Item children of an Items element, as nested inside ChangeShift, as one list; the list
 * is null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * <Items>
 */
@Root(name = "Items")
public class TiaoBanItems {
    @ElementList(inline = true, name = "Item", required = false)
    private List<TiaoBanItem> list;

    public List<TiaoBanItem> getList() {
        return list;
    }

    public void setList(List<TiaoBanItem> list) {
        this.list = list;
    }
}
