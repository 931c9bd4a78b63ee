/*
 * Maps an EpuipMentPlan XML element with two optional ints, BillID and Count; each reads as 0 when
 * its element is missing.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="EpuipMentPlan")
public class EpuipMentPlan {

    @Element(name = "BillID",required = false)
    private int BillID;
    @Element(name = "Count",required = false)
    private int Count;

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getCount() {
        return Count;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public int getBillID() {
        return BillID;
    }
}
