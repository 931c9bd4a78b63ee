/*
 * Reads a Data element holding a single ScanRecordCount; because the element is optional, a reply
 * without it leaves the count at 0, the same as a real zero.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class PointRelatedCount implements Serializable {
	private static final long serialVersionUID = -3539018127989111183L;
	@Element(name="ScanRecordCount",required=false)
	private int ScanRecordCount;
	
	public void setScanRecordCount(int scanRecordCount) {
		ScanRecordCount = scanRecordCount;
	}
	public int getScanRecordCount() {
		return ScanRecordCount;
	}
}
