/*
 * Wraps the list of equipment entries held in one Equipments element.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

// 保养设备列表
@Root(name = "Equipments")
public class MaintainEquipmentData implements Serializable {
    /**
     * Inline mapping puts each Equipment element directly under Equipments with no extra wrapper
     * element; when there are no entries the list may stay null rather than empty.
     */
    @ElementList(inline = true, name = "Equipment", required = false)
    private List<MaintainEquipment> MaintainEquipment;

    public List<MaintainEquipment> getMaintainEquipment() {
        return MaintainEquipment;
    }

    public void setMaintainEquipment(List<MaintainEquipment> MaintainEquipments) {
        this.MaintainEquipment = MaintainEquipments;
    }
}
