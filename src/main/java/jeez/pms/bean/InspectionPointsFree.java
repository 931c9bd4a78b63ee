/*
 * Simple XML binding for a Points element: the inline Point list plus an IsDownloaded marker.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Points")
public class InspectionPointsFree {
	
	/**
	 * Inline list of Point children; it may be null when the document has none.
	 */
	@ElementList(inline = true, name = "Point", required = false)
	private List<InspectionPointFree> inspectionPointFrees;
	public List<InspectionPointFree> getInspectionPointFrees() {
		return inspectionPointFrees;
	}

	public void setInspectionPointFrees(List<InspectionPointFree> inspectionPointFrees) {
		this.inspectionPointFrees = inspectionPointFrees;
	}

	/**
	 * Required, unlike every other element in these beans, so Simple XML fails to read a Points
	 * document that lacks IsDownloaded.
	 */
	@Element(name = "IsDownloaded", required = true)
	private int  IsDownloaded;

	public int getIsDownloaded() {
		return IsDownloaded;
	}

	public void setIsDownloaded(int isDownloaded) {
		IsDownloaded = isDownloaded;
	}

	

	
}
