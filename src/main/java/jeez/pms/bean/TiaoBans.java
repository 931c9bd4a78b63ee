/*
 * Wraps a ChangeShifts element whose ChangeShift children sit directly under it and are parsed
 * into TiaoBan objects; if there are none, the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ChangeShifts")
public class TiaoBans {
    @ElementList(inline = true, name = "ChangeShift", required = false)
    private List<TiaoBan> tiaoBans;

    public List<TiaoBan> getTiaoBans() {
        return tiaoBans;
    }

    public void setTiaoBans(List<TiaoBan> tiaoBans) {
        this.tiaoBans = tiaoBans;
    }
}
