/*
 * The root <Opinions> element, whose repeated inline <Opinion> children become Opinion objects;
 * with none present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Opinions")
public class Opinions {
    @ElementList(inline = true, name = "Opinion",required = false)
    private List<Opinion> Opinions;

    public List<Opinion> getOpinions() {
        return Opinions;
    }

    public void setOpinions(List<Opinion> opinions) {
        Opinions = opinions;
    }
}
