/*
 * Parses a Data element carrying five optional integer counts: maintenance plans, maintenance
 * records, check records, repair records and scan records. A missing count reads as 0, which the
 * getters cannot tell apart from a real zero. The class is Serializable and each field is a
 * primitive int, so Java serialization needs nothing beyond these fields.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class RelatedCountInfo implements Serializable{

	
	/**
	 * A fixed version ID keeps previously serialized instances readable after compatible field
	 * changes; changing the number makes old serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 5228057782139546178L;

	@Element(name = "MaintainPlanCount",required = false)
	private int MaintainPlanCount;

	@Element(name = "MaintainRecordCount",required = false)
	private int MaintainRecordCount;

	@Element(name = "CheckRecordCount",required = false)
	private int CheckRecordCount;

	@Element(name = "RepairRecordCount",required = false)
	private int RepairRecordCount;
	
	@Element(name = "ScanRecordCount",required = false)
	private int ScanRecordCount;

	public void setMaintainPlanCount(int maintainPlanCount) {
		MaintainPlanCount = maintainPlanCount;
	}

	public int getMaintainPlanCount() {
		return MaintainPlanCount;
	}

	public void setMaintainRecordCount(int maintainRecordCount) {
		MaintainRecordCount = maintainRecordCount;
	}

	public int getMaintainRecordCount() {
		return MaintainRecordCount;
	}

	public void setCheckRecordCount(int checkRecordCount) {
		CheckRecordCount = checkRecordCount;
	}

	public int getCheckRecordCount() {
		return CheckRecordCount;
	}

	public void setRepairRecordCount(int repairRecordCount) {
		RepairRecordCount = repairRecordCount;
	}

	public int getRepairRecordCount() {
		return RepairRecordCount;
	}

	public void setScanRecordCount(int scanRecordCount) {
		ScanRecordCount = scanRecordCount;
	}

	public int getScanRecordCount() {
		return ScanRecordCount;
	}

}
