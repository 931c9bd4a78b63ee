/*
 * Holds the Bill entries of a plan Bills element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

// 保养计划封装bill
@Root(name = "Bills")
public class MaintainPlanBills implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible class
     * changes.
     */
    private static final long serialVersionUID = 5935619647171508085L;
    /**
     * Inline, so each Bill element sits directly under Bills.
     */
    @ElementList(inline = true, name = "Bill", required = false)
    private List<MaintainPlanBill> list;

    public void setList(List<MaintainPlanBill> list) {
        this.list = list;
    }

    public List<MaintainPlanBill> getList() {
        return list;
    }
}
