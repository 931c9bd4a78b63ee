/*
 * Keeps a Vector of MyEventListener instances. notifyEvent calls doEvent on each one in the order
 * they were added, passing this source and the argument. A listener added twice is called twice.
 */
package jeez.pms.common;

import java.util.Enumeration;
import java.util.Vector;

public class ListenerSource {

    private Vector<MyEventListener> vt = new Vector<MyEventListener>();
    MyEventListener eListener;

    public void addListener(MyEventListener eListener) {
        vt.addElement(eListener);
    }

    public void removeListener(MyEventListener eListener) {
        vt.remove(eListener);
    }

    public void notifyEvent(Object arg) {
        Enumeration<MyEventListener> e = vt.elements();
        while (e.hasMoreElements()) {
            // The field is overwritten on every pass, so after notifyEvent returns it holds the
            // last listener called.
            this.eListener = e.nextElement();
            eListener.doEvent(this, arg);
        }
    }

}
