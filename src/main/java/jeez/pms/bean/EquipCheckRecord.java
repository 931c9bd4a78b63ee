/*
 * Root Data element that holds an optional Bills block of check-record bills plus an IsDownloaded
 * int.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Data")
public class EquipCheckRecord implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -119350166092375951L;

    @Element(name = "Bills",required = false)
    private EquipCheckRecordBills Bills;

    @Element(name = "IsDownloaded",required = false)
    private int IsDownloaded;


    public void setIsDownloaded(int IsDownloaded) {
        this.IsDownloaded = IsDownloaded;
    }

    public int getIsDownloaded() {
        return IsDownloaded;
    }

    public void setBills(EquipCheckRecordBills bills) {
        this.Bills = bills;
    }

    public EquipCheckRecordBills getBills() {
        return Bills;
    }
}
