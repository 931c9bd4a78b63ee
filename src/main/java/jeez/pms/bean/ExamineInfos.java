/*
 * Reads a Datas root into three nested wrappers: Items into ExaItems, DItems into DItems and VItem
 * into VItem. None of the three sets required = false, so the Simple XML framework treats each one
 * as mandatory and rejects any document that lacks one of them.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Datas")
public class ExamineInfos {

    @Element(name = "Items")
    private ExaItems items;

    public ExaItems getItems() {
        return items;
    }

    public void setItems(ExaItems items) {
        this.items = items;
    }

    @Element(name = "DItems")
    private DItems dItem;
    @Element(name = "VItem")
    private VItem vItem;

    public DItems getdItem() {
        return dItem;
    }

    public void setdItem(DItems dItem) {
        this.dItem = dItem;
    }

    public VItem getvItem() {
        return vItem;
    }

    public void setvItem(VItem vItem) {
        this.vItem = vItem;
    }
}
