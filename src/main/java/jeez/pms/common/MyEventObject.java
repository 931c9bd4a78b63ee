/*
 * Event object whose object field keeps the same source given to EventObject.
 */
package jeez.pms.common;

import java.util.EventObject;

public class MyEventObject extends EventObject {
	private static final long serialVersionUID = 1L;
	Object object;
	
	public MyEventObject(Object source) {
		super(source);
		object = source;
	}

}
