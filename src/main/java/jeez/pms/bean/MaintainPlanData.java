/*
 * Maps the Data root element that wraps a MaintianPlans list.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 保养计划
@Root(name = "Data")
public class MaintainPlanData {
    /**
     * The accessors end in PlansData, but the XML element and the field are both MaintianPlans.
     */
    @Element(name = "MaintianPlans", required = false)
    private MaintainPlansData MaintianPlans;

    public MaintainPlansData getMaintianPlansData() {
        return MaintianPlans;
    }

    public void setMaintianPlansData(MaintainPlansData maintainPlansData) {
        this.MaintianPlans = maintainPlansData;
    }

}
