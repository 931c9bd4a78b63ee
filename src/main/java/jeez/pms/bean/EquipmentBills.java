/*
 * Reads a Bills root whose Bill children sit directly under it, with no container element, into a
 * list of EquipmentBill.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bills")
public class EquipmentBills {
    @ElementList(inline = true, name = "Bill", required = false)
    private List<EquipmentBill> Bill;

    public List<EquipmentBill> getBill() {
        return Bill;
    }

    public void setBill(List<EquipmentBill> Bill) {
        this.Bill = Bill;
    }
}
