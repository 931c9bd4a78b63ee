/*
 * Root binding for a Data element describing one inspection record: bill ID, display number, scan
 * time, description, the inspected items, linked service bills and attached files. Items and
 * ServiceBills are each unwrapped through their own wrapper class, so reaching the real lists
 * takes two getter calls, each of which can return null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class InspectionInfobean{
	/**
	 * Absent BillID leaves 0, which cannot be told apart from a record that really has ID 0.
	 */
	@Element(name = "BillID", required = false)
	private int  BillID;
	/**
	 * Null when the Items element is missing; otherwise the list inside it still needs its own
	 * null check.
	 */
	@Element(name = "Items", required = false)
	private InspectionInfoItems  InspectionInfoItems;
	@Element(name = "ShowNum", required = false)
	private String ShowNum;
	@Element(name = "ScanTime", required = false)
	private String ScanTime;
	/**
	 * Same two-level shape as Items: this field, then the ServiceBill list inside it.
	 */
	@Element(name = "ServiceBills", required = false)
	private InspectionInfoItemsServiceBills InspectionInfoItemsServiceBills;
	/**
	 * Record-level attachments, read from a child element named Files, separate from the Files
	 * element each item carries.
	 */
	@Element(name = "Files", required = false)
	private Accessories Accessories;
	@Element(name = "Desc", required = false)
	private String Desc;

	public int getBillID() {
		return BillID;
	}
	public void setBillID(int billID) {
		BillID = billID;
	}
	public String getShowNum() {
		return ShowNum;
	}
	public void setShowNum(String showNum) {
		ShowNum = showNum;
	}
	public String getScanTime() {
		return ScanTime;
	}
	public void setScanTime(String scanTime) {
		ScanTime = scanTime;
	}
	
	public InspectionInfoItems getInspectionInfoItems() {
		return InspectionInfoItems;
	}
	public void setInspectionInfoItems(InspectionInfoItems inspectionInfoItems) {
		InspectionInfoItems = inspectionInfoItems;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	public InspectionInfoItemsServiceBills getInspectionInfoItemsServiceBills() {
		return InspectionInfoItemsServiceBills;
	}
	public void setInspectionInfoItemsServiceBills(InspectionInfoItemsServiceBills inspectionInfoItemsServiceBills) {
		InspectionInfoItemsServiceBills = inspectionInfoItemsServiceBills;
	}
	public Accessories getAccessories() {
		return Accessories;
	}
	public void setAccessories(Accessories accessories) {
		Accessories = accessories;
	}

	
	
}
