/*
 * The root <Notifications> element, whose repeated inline <Notification> children become
 * MyNotification objects; with no children the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Notifications")
public class Notifications {
    @ElementList(inline = true, name = "Notification", required = false)
    private List<MyNotification> notifications;

    public List<MyNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<MyNotification> notifications) {
        this.notifications = notifications;
    }
}
