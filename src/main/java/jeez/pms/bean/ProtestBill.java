/*
 * Maps one Bill element to a summary of a protest bill: its IDs, number, time, status, content and
 * house number. Every element is optional, so missing ints read 0 and missing strings null; the
 * time is kept as the received text and never parsed here.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class ProtestBill implements Serializable {
	private static final long serialVersionUID = -2986541568150169195L;

	@Element(name = "BillID", required = false)
	private int BillID;

	@Element(name = "BillNo", required = false)
	private String BillNo;

	@Element(name = "ProtestTime", required = false)
	private String ProtestTime;

	/**
	 * Status text and StatusID are read independently; nothing here checks that the text matches
	 * the number.
	 */
	@Element(name = "Status", required = false)
	private String Status;

	@Element(name = "StatusID", required = false)
	private int StatusID;

	@Element(name = "Content", required = false)
	private String Content;

	@Element(name = "HouseNumber", required = false)
	private String HouseNumber;

	/**
	 * TempID is separate from BillID and is filled only from its own TempID element or setter.
	 */
	@Element(name = "TempID", required = false)
	private int TempID;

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

	public void setStatus(String status) {
		Status = status;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatusID(int statusID) {
		StatusID = statusID;
	}

	public int getStatusID() {
		return StatusID;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContent() {
		return Content;
	}

	public void setProtestTime(String protestTime) {
		ProtestTime = protestTime;
	}

	public String getProtestTime() {
		return ProtestTime;
	}

	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}

	public String getHouseNumber() {
		return HouseNumber;
	}

}
