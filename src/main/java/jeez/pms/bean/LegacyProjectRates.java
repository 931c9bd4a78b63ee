/*
 * Wraps a Progresses element whose Item children are read inline as LegacyProjectRate entries by
 * Simple.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Progresses")
public class LegacyProjectRates implements Serializable {
	/**
	 * Initialized to an empty ArrayList, so getRates on a new instance returns an empty list, not
	 * null.
	 */
	@ElementList(inline = true, name = "Item", required = false)
	private List<LegacyProjectRate> Rates = new ArrayList<LegacyProjectRate>();

	public List<LegacyProjectRate> getRates() {
		return Rates;
	}

	public void setRates(List<LegacyProjectRate> rates) {
		Rates = rates;
	}

}
