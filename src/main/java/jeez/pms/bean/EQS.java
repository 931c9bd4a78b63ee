/*
 * Top-level EQS element holding EQ records inline; when no EQ element is present, the list can
 * stay null rather than empty.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="EQS")
public class EQS {

    @ElementList(inline = true,name = "EQ",required = false)
    private List<EQ> EQ;

    public List<EQ> getEQ() {
        return EQ;
    }

    public void setEQ(List<EQ> EQ) {
        this.EQ = EQ;
    }


}
