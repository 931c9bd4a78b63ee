/*
 * Callback contract: doEvent receives the sender and an arbitrary event payload.
 */
package jeez.pms.common;

import java.util.EventListener;

public interface MyEventListener extends EventListener {
	public void doEvent(Object sender, Object eventData);
}
