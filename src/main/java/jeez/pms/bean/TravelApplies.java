/*
 * Wraps a TravelApplies root whose inline TravelApply children parse into a list of TravelApply
 * beans. The list stays null when there are none.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="TravelApplies")
public class TravelApplies {

    @ElementList(name="TravelApply", inline=true, required=false)
	private List<TravelApply> travelApplies;

	public List<TravelApply> getTravelApplies() {
		return travelApplies;
	}

	public void setTravelApplies(List<TravelApply> travelApplies) {
		this.travelApplies = travelApplies;
	}
}
