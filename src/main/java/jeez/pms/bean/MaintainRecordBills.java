/*
 * Holds the Bill entries of a record Bills element as MaintainRecordBill objects.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class MaintainRecordBills implements Serializable {
    private static final long serialVersionUID = -6910173296919023740L;
    /**
     * Inline, so each Bill sits directly under Bills; the root name Bills is the same one
     * MaintainPlanBills uses.
     */
    @ElementList(inline = true, name = "Bill", required = false)
    private List<MaintainRecordBill> list;

    public void setList(List<MaintainRecordBill> list) {
        this.list = list;
    }

    public List<MaintainRecordBill> getList() {
        return list;
    }
}
