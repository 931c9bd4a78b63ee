/*
 * Wraps the MaintainItem elements of one MaintainItems element in a list.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

// 保养项目列表
@Root(name = "MaintainItems")
public class MaintainItems implements Serializable {

    /**
     * Inline, so the items sit directly under MaintainItems; an element with no items may leave
     * the list null.
     */
    @ElementList(inline = true, name = "MaintainItem", required = false)
    private List<MaintainItem> maintainItems;

    public void setMaintainItems(List<MaintainItem> maintainItems) {
        this.maintainItems = maintainItems;
    }

    public List<MaintainItem> getMaintainItems() {
        return maintainItems;
    }

}
