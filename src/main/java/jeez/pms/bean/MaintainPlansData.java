/*
 * Collects the MaintianPlan elements under MaintianPlans into a list of MaintainPlan.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

// 保养计划列表
@Root(name = "MaintianPlans")
public class MaintainPlansData {

    /**
     * Inline list whose entry name matches MaintainPlan's root name MaintianPlan.
     */
    @ElementList(inline = true, name = "MaintianPlan", required = false)
    private List<MaintainPlan> maintianPlans;

    public List<MaintainPlan> getMaintianPlans() {
        return maintianPlans;
    }

    public void setMaintianPlans(List<MaintainPlan> maintianPlans) {
        this.maintianPlans = maintianPlans;
    }

}
