/*
 * Root Data binding whose optional RIS child holds the inspection result list.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class InspectionResultDatas {
	/**
	 * Null when the RIS element is missing, so callers must check before reading the list.
	 */
	@Element(name = "RIS", required = false)
	private InspectionResultRIS inspectionResult;

	public InspectionResultRIS getInspectionResult() {
		return inspectionResult;
	}

	public void setInspectionResult(InspectionResultRIS inspectionResult) {
		this.inspectionResult = inspectionResult;
	}


}
