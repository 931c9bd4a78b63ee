/*
 * Reads MainTain entries placed directly under a MainTains root into a list, which stays null when
 * none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MainTains")
public class DeviceService {
    @ElementList(inline = true, required = false)
    private List<MainTain> MainTain;

    public List<MainTain> getMainTain() {
        return MainTain;
    }
}
