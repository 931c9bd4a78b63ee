/*
 * Maps a Data root with a plan Bills list and an IsDownloaded flag. It mirrors MaintainRecord but
 * holds MaintainPlanBill entries.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 设备保养
@Root(name = "Data")
public class Maintain_Plan implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances compatible.
     */
    private static final long serialVersionUID = -5544273327739068135L;
    @Element(name = "Bills", required = false)
    private MaintainPlanBills Bills;
    /**
     * IsDownloaded reads as 0 when absent.
     */
    @Element(name = "IsDownloaded", required = false)
    private int IsDownloaded;

    public void setIsDownloaded(int IsDownloaded) {
        this.IsDownloaded = IsDownloaded;
    }

    public int getIsDownloaded() {
        return IsDownloaded;
    }

    public void setBills(MaintainPlanBills Bills) {
        this.Bills = Bills;
    }

    public MaintainPlanBills getBills() {
        return Bills;
    }
}
