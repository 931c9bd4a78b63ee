/*
 * Wraps a Result document whose Items child is parsed by ShouldAmountLists, giving one
 * Serializable object that holds the amount list; the getter returns null when Items is absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class ShouldAmountListsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "Items", required = false)
	private ShouldAmountLists ShouldAmountLists;

	public ShouldAmountLists getShouldAmountLists() {
		return this.ShouldAmountLists;
	}

	public void setShouldAmountLists(ShouldAmountLists ShouldAmountLists) {
		this.ShouldAmountLists = ShouldAmountLists;
	}

}
