/*
 * Maps a BookBorrow element to a borrowing request: book name and ID, borrower name and ID, a
 * count, and request and intended return dates, each optional. The XML element names differ from
 * the field names, so the annotations, not the fields, fix the format. BillID and UserList have no
 * annotation and are never bound to XML.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BookBorrow")
public class BookBorrow {
	@Element(name = "OABookName", required = false)
	private String goodsname;
	@Element(name = "OABookID", required = false)
	private int goodsId;
	@Element(name = "EmployeeName", required = false)
	private String borrower;
	@Element(name = "EmployeeID", required = false)
	private int borrowerId;
	/**
	 * Element Num becomes goodsnumber: for Num holding 2 the field is 2, and without the element
	 * it stays 0.
	 */
	@Element(name = "Num", required = false)
	private int goodsnumber;
	@Element(name = "RequestDate", required = false)
	private String date;
	@Element(name = "IntendingReturnDate", required = false)
	private String returndate;
	/**
	 * Starts at 0 and is not read from XML, so a parsed object keeps 0 until setBillID is called.
	 */
	private int BillID = 0;//预定ID
	private String UserList;
	
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public String getBorrower() {
		return borrower;
	}
	public void setBorrower(String borrower) {
		this.borrower = borrower;
	}
	public int getBorrowerId() {
		return borrowerId;
	}
	public void setBorrowerId(int borrowerId) {
		this.borrowerId = borrowerId;
	}
	public int getGoodsnumber() {
		return goodsnumber;
	}
	public void setGoodsnumber(int goodsnumber) {
		this.goodsnumber = goodsnumber;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getReturndate() {
		return returndate;
	}
	public void setReturndate(String returndate) {
		this.returndate = returndate;
	}
	public String getUserList() {
		return UserList;
	}
	public void setUserList(String userList) {
		UserList = userList;
	}
	public int getBillID() {
		return BillID;
	}
	public void setBillID(int billID) {
		BillID = billID;
	}
	
}
