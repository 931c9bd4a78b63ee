/*
 * Holds the Bill entries of a check record as an inline list, so each Bill element sits directly
 * under Bills.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 设备点检-点检明细
 */
@Root(name="Bills")
public class EquipCheckRecordBills implements Serializable {

    private static final long serialVersionUID = 2730499919117374314L;

    /**
     * The list can stay null when no Bill element is present.
     */
    @ElementList(inline = true,name = "Bill",required = false)
    private List<EquipCheckRecordBill> list;

    public void setList(List<EquipCheckRecordBill> list) {
        this.list = list;
    }

    public List<EquipCheckRecordBill> getList() {
        return list;
    }
}
