/*
 * Wrapper for an RIS element whose inline RI children become InspectionResultRI objects.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RIS")
public class InspectionResultRIS {
	
	/**
	 * Inline list of RI tags; it may be null when none are present.
	 */
	@ElementList(inline = true, name = "RI", required = false)
	private List<InspectionResultRI> inspectionResultRI;

	public List<InspectionResultRI> getInspectionResultRI() {
		return inspectionResultRI;
	}

	public void setInspectionResultRI(List<InspectionResultRI> inspectionResultRI) {
		this.inspectionResultRI = inspectionResultRI;
	}

}
