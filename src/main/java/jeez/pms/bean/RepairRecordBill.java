/*
 * Maps one Bill element of a repair record: an int TempID and BillID, a BillNo, begin and end
 * dates, and failure content, type and time. Every element is optional; ints default to 0 and text
 * to null. Dates and times are kept as the raw XML text, with no parsing or validation in this
 * class.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class RepairRecordBill implements Serializable {
	
	private static final long serialVersionUID = 1361611179956745513L;

	/**
	 * TempID and BillID are separate ints, and an absent element reads as 0, so a 0 in either does
	 * not show whether the element was sent.
	 */
	@Element(name = "TempID",required = false)
	private int TempID;

	@Element(name = "BillID",required = false)
	private int BillID;

	@Element(name = "BillNo",required = false)
	private String BillNo;

	@Element(name = "BeginDate",required = false)
	private String BeginDate;

	@Element(name = "EndDate",required = false)
	private String EndDate;

	@Element(name = "FailureContent",required = false)
	private String FailureContent;

	/**
	 * FailureType is free text, not a numeric ID like the one in RepairTypeItem, so matching it
	 * against type lists means comparing strings.
	 */
	@Element(name = "FailureType",required = false)
	private String FailureType;

	@Element(name = "FailureTime",required = false)
	private String FailureTime;

	public void setTempID(int tempID) {
		TempID = tempID;
	}

	public int getTempID() {
		return TempID;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	public int getBillID() {
		return BillID;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setFailureContent(String failureContent) {
		FailureContent = failureContent;
	}

	public String getFailureContent() {
		return FailureContent;
	}

	public void setFailureType(String failureType) {
		FailureType = failureType;
	}

	public String getFailureType() {
		return FailureType;
	}

	public void setFailureTime(String failureTime) {
		FailureTime = failureTime;
	}

	public String getFailureTime() {
		return FailureTime;
	}

}
