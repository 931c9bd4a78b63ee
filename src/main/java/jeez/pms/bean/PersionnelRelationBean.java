/*
 * Reads one boolean flag from the Conten child of a Data root; the flag stays false when that
 * element is absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//人事关系
@Root(name = "Data")
public class PersionnelRelationBean implements Serializable {
	@Element(name = "Conten",required=false)
	private boolean Conten = false;

	public boolean getConten() {
		return Conten;
	}

	public void setConten(boolean conten) {
		Conten = conten;
	}

}
