/*
 * Binds a BackMsg XML root whose optional MTS child maps to one MTS object, left null when the
 * element is absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BackMsg")
public class BackMsg {
	@Element(name = "MTS", required = false)
	private MTS MTS;

	public MTS getMTS() {
		return MTS;
	}

	public void setMTS(MTS mTS) {
		MTS = mTS;
	}

}
