/*
 * Wraps the Item elements found directly under an Items element into a list of DoorListenItemBean.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class DoorListenItemBeans implements Serializable{

    /**
     * inline=true means the Item elements sit directly inside Items with no extra wrapper element.
     * With no Item present, the list can stay null, so callers should check for null.
     */
    @ElementList(inline=true,name = "Item" ,required=false)
    private List<DoorListenItemBean> list;

    public List<DoorListenItemBean> getList() {
        return list;
    }

    public void setList(List<DoorListenItemBean> list) {
        this.list = list;
    }
}
