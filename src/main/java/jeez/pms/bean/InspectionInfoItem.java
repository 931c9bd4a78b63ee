/*
 * Simple XML binding for one Item element in an inspection record: item ID, name, reference value,
 * real value, result and attached files. Every element is optional, so an absent element leaves
 * itemID at 0 and the object fields null; callers must null-check before use.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class InspectionInfoItem {
	@Element(name = "ItemID", required = false)
	private int itemID;
	@Element(name = "Name", required = false)
	private String Name;
	/**
	 * RV and RealValue are both kept as text; nothing here parses them or compares them against
	 * each other.
	 */
	@Element(name = "RV", required = false)
	private String RV;
	@Element(name = "RealValue", required = false)
	private String RealValue;
	@Element(name = "Result", required = false)
	private String Result;
	/**
	 * Read from a child element named Files, not Accessories; renaming the XML tag here would stop
	 * attachments from being read.
	 */
	@Element(name = "Files", required = false)
	private Accessories Accessories;
	
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getRV() {
		return RV;
	}
	public void setRV(String rV) {
		RV = rV;
	}
	public String getRealValue() {
		return RealValue;
	}
	public void setRealValue(String realValue) {
		RealValue = realValue;
	}
	public String getResult() {
		return Result;
	}
	public void setResult(String result) {
		Result = result;
	}
	public Accessories getAccessories() {
		return Accessories;
	}
	public void setAccessories(Accessories accessories) {
		Accessories = accessories;
	}
	
}
