/*
 * Lists the DeviceMaintain entries found under a MaintianPlans element.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 未处理设备数据
 *
 */
@Root(name = "MaintianPlans")
public class MaintainUndealData {
    /**
     * Shares the MaintianPlans root name with MaintainPlansData but binds DeviceMaintain entries,
     * not MaintianPlan ones.
     */
    @ElementList(inline = true, name = "DeviceMaintain", required = false)
    private List<DeviceMaintain> DeviceMaintain;

    public List<DeviceMaintain> getMaintainUndeal() {
        return DeviceMaintain;
    }

    public void setMaintainUndeal(List<DeviceMaintain> maintainUndeals) {
        this.DeviceMaintain = maintainUndeals;
    }
}
