/*
 * Simple XML binding for a ServiceBill element linked to an inspection record, holding its bill
 * ID, customer name, service content, service and repair type, a pass flag and a time. Each
 * element is optional, so missing values fall back to Java defaults: 0, null or false.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ServiceBill")
public class InspectionInfoItemServiceBill {
	@Element(name = "BillId", required = false)
	private int BillId;
	@Element(name = "CustomerName", required = false)
	private String CustomerName;
	@Element(name = "ServiceContent", required = false)
	private String ServiceContent;
	@Element(name = "ServiceType", required = false)
	private String ServiceType;
	@Element(name = "RepairType", required = false)
	private String RepairType;
	/**
	 * With no IsPass element the flag stays false, so an absent value reads the same as a bill
	 * that did not pass.
	 */
	@Element(name = "IsPass", required = false)
	private boolean IsPass;
	/**
	 * Kept as the raw text from the XML; no date parsing happens here, so any format check has to
	 * be done by the caller.
	 */
	@Element(name = "PaiTime", required = false)
	private String PaiTime;
	
	public int getBillId() {
		return BillId;
	}
	public void setBillId(int billId) {
		BillId = billId;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getServiceContent() {
		return ServiceContent;
	}
	public void setServiceContent(String serviceContent) {
		ServiceContent = serviceContent;
	}
	public String getServiceType() {
		return ServiceType;
	}
	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
	}
	public String getRepairType() {
		return RepairType;
	}
	public void setRepairType(String repairType) {
		RepairType = repairType;
	}
	public boolean getIsPass() {
		return IsPass;
	}
	public void setIsPass(boolean isPass) {
		IsPass = isPass;
	}
	public String getPaiTime() {
		return PaiTime;
	}
	public void setPaiTime(String paiTime) {
		PaiTime = paiTime;
	}
	
}
