package jeez.pms.bean;

import org.simpleframework.xml.Root;

/**
 * Entry of Notifications; no element of it is read yet.
 */
@Root(name = "Notification")
public class MyNotification {
}
