/*
 * Maps one Bill element, a summary row of a service bill with ids, number, status, content, time
 * and house, to an object through Simple XML. Each child element is optional and falls back to 0
 * or null when absent. It implements Serializable so whole rows can be written with Java
 * serialization.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class ServiceBill implements Serializable {

	private static final long serialVersionUID = 7038463398496855467L;
	/**
	 * TempID and BillID are separate ints, and both read 0 when their elements are missing, so a 0
	 * is not by itself a real id.
	 */
	@Element(name = "TempID", required = false)
	private int TempID;
	@Element(name = "BillID", required = false)
	private int BillID;
	@Element(name = "BillNo", required = false)
	private String BillNo;
	/**
	 * Status keeps the text form and StatusID the numeric form; they are filled independently from
	 * two elements and nothing here keeps them in agreement.
	 */
	@Element(name = "Status", required = false)
	private String Status;
	@Element(name = "StatusID", required = false)
	private int StatusID;
	@Element(name = "Content", required = false)
	private String Content;
	@Element(name = "RecTime", required = false)
	private String RecTime;
	@Element(name = "HouseNumber", required = false)
	private String HouseNumber;

	public void setTempID(int TempID) {
		this.TempID = TempID;
	}

	public int getTempID() {
		return this.TempID;
	}

	public void setBillID(int BillID) {
		this.BillID = BillID;
	}

	public int getBillID() {
		return this.BillID;
	}

	public void setBillNo(String BillID) {
		this.BillNo = BillID;
	}

	public String getBillNo() {
		return this.BillNo;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getStatus() {
		return this.Status;
	}

	public void setStatusID(int StatusID) {
		this.StatusID = StatusID;
	}

	public int getStatusID() {
		return this.StatusID;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getContent() {
		return this.Content;
	}

	public void setRecTime(String RecTime) {
		this.RecTime = RecTime;
	}

	public String getRecTime() {
		return this.RecTime;
	}

	public void setHouseNumber(String HouseNumber) {
		this.HouseNumber = HouseNumber;
	}

	public String getHouseNumber() {
		return this.HouseNumber;
	}

}
