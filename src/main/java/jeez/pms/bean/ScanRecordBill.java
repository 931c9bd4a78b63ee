/*
 * Maps one Bill element, holding an ID, a number, a date, an address, a point and point item name,
 * an employee, an exception count and a TempID, to a serializable bean; ScanRecordBills collects
 * these from inline Bill elements. All elements are optional, so missing ints read as 0 and
 * missing strings as null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class ScanRecordBill implements Serializable {

	private static final long serialVersionUID = 4961969646375822775L;
	@Element(name = "BillID", required = false)
	private int BillID;
	@Element(name = "BillNo", required = false)
	private String BillNo;
	/**
	 * Date is kept as the raw element text; nothing parses or checks it.
	 */
	@Element(name = "Date", required = false)
	private String Date;
	@Element(name = "Address", required = false)
	private String Address;
	@Element(name = "PointName", required = false)
	private String PointName;
	@Element(name = "PointItemName", required = false)
	private String PointItemName;
	@Element(name = "Employee", required = false)
	private String Employee;
	/**
	 * The count of exceptions as given in the XML; nothing here recomputes it or ties it to other
	 * fields.
	 */
	@Element(name = "ExceptionCount", required = false)
	private int ExceptionCount;
	/**
	 * TempID is set independently of BillID; setting one never changes the other.
	 */
	@Element(name = "TempID", required = false)
	private int TempID;

	public void setTempID(int tempid) {
		this.TempID = tempid;
	}

	public int getTempID() {
		return this.TempID;
	}

	public void setBillID(int billid) {
		this.BillID = billid;
	}

	public int getBillID() {
		return this.BillID;
	}

	public void setBillNo(String billno) {
		this.BillNo = billno;
	}

	public String getBillNo() {
		return this.BillNo;
	}

	public void setDate(String date) {
		this.Date = date;
	}

	public String getDate() {
		return this.Date;
	}

	public void setPointItemName(String pointitemname) {
		this.PointItemName = pointitemname;
	}

	public String getPointItemName() {
		return this.PointItemName;
	}

	public void setEmployee(String employee) {
		this.Employee = employee;
	}

	public String getEmployee() {
		return this.Employee;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public void setExceptionCount(int exceptioncount) {
		this.ExceptionCount = exceptioncount;
	}

	public int getExceptionCount() {
		return this.ExceptionCount;
	}
}
