/*
 * Wraps a list of EI items; inline mapping puts each EI element straight under EIS with no extra
 * wrapper element.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="EIS")
public class EIS {


    @ElementList(inline = true,name = "EI",required = false)
    private List<EI> EI;

    public List<EI> getEI() {
        return EI;
    }

    public void setEI(List<EI> EI) {
        this.EI = EI;
    }
}
