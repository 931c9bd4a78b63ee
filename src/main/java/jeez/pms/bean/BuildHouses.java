/*
 * Gathers House elements written directly under a BuildHouses root into one list; required is
 * false, so a root with no House children is accepted.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BuildHouses")
public class BuildHouses {
	
	@ElementList(inline = true, name = "House", required = false)
	private List<House> buildhouHouses;

	public List<House> getBuildhouHouses() {
		return buildhouHouses;
	}

	public void setBuildhouHouses(List<House> buildhouHouses) {
		this.buildhouHouses = buildhouHouses;
	}

	
	
}
