/*
 * Maps a Data root holding a Bills list of maintenance record bills and an IsDownloaded flag. It
 * has the same shape as Maintain_Plan, but its Bills hold MaintainRecordBill entries.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 保养记录
@Root(name = "Data")
public class MaintainRecord implements Serializable {
    private static final long serialVersionUID = 8043184373869535251L;
    @Element(name = "Bills", required = false)
    private MaintainRecordBills Bills;
    /**
     * IsDownloaded is an int that reads as 0 when the element is missing.
     */
    @Element(name = "IsDownloaded", required = false)
    private int IsDownloaded;

    public void setIsDownloaded(int IsDownloaded) {
        this.IsDownloaded = IsDownloaded;
    }

    public int getIsDownloaded() {
        return IsDownloaded;
    }

    public void setBills(MaintainRecordBills Bills) {
        this.Bills = Bills;
    }

    public MaintainRecordBills getBills() {
        return Bills;
    }
}
