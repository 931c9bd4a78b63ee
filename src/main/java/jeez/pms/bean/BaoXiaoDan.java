/*
 * Maps a Bill XML element to a header of IDs, dates, a borrow amount and two flags through Simple
 * XML; each child is optional, so a missing element leaves the field at its Java default of 0,
 * false or null. The detail lines and attached images sit in plain lists with no annotation, so
 * they are neither read from nor written to this element; detail lines have their own
 * OACostCancelDetails document in BaoXiaoDanItems. Voices is the only field given an object on
 * construction.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class BaoXiaoDan implements Serializable {

	@Element(name = "BillNo", required = false)
	private String BillNo;// 单号

	@Element(name = "Description", required = false)
	private String Description;// 备注

	/**
	 * The XML element is BrowAmount while the field and accessors say Borrow; the annotation name
	 * sets the wire format, so it must stay as is even if the field is renamed.
	 */
	@Element(name = "BrowAmount", required = false)
	private double BorrowAmount;// 借款金额

	/**
	 * The getter isBackAmount() and setter setBackAmount() make the bean property backAmount;
	 * Simple XML binds the field itself, so the element name isBackAmount is unaffected.
	 */
	@Element(name = "isBackAmount", required = false)
	private boolean isBackAmount;// 是否退回金额

	@Element(name = "isDirectCancel", required = false)
	private boolean isDirectCancel;// 是否直接冲销

	@Element(name = "ID", required = false)
	private int ID;// 报销单ID

	@Element(name = "OrganizationID", required = false)
	private int OrganizationID;// 组织ID

	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;// 员工

	@Element(name = "DepartMentID", required = false)
	private int DepartMentID;// 部门

	@Element(name = "CurrencyID", required = false)
	private int CurrencyID;// 货币

	@Element(name = "SettleTypeID", required = false)
	private int SettleTypeID;// 结算类型

	@Element(name = "CancelDate", required = false)
	private String CancelDate;// 报销日期

	/**
	 * As with BorrowAmount, the element name BrowDate differs from the field name and is what the
	 * XML uses.
	 */
	@Element(name = "BrowDate", required = false)
	private String BorrowDate;// 借款日期

	@Element(name = "UserList", required = false)
	private String UserList;// 用户名
	/**
	 * Starts as an empty Voices object, so getVoices() returns non-null on a new instance unless
	 * setVoices(null) is called.
	 */
	@Element(name = "Voices",required = false)
	private Voices voices = new Voices();
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}



	
	/**
	 * No annotation, so Simple XML skips this list and it must be filled and sent separately.
	 */
	private List<BaoXiaoDanItem> itemList;

	private List<Accessory> images;

	public List<BaoXiaoDanItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<BaoXiaoDanItem> itemList) {
		this.itemList = itemList;
	}

	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public int getOrganizationID() {
		return OrganizationID;
	}

	public void setOrganizationID(int organizationID) {
		OrganizationID = organizationID;
	}

	public int getDepartMentID() {
		return DepartMentID;
	}

	public void setDepartMentID(int departMentID) {
		DepartMentID = departMentID;
	}

	public int getCurrencyID() {
		return CurrencyID;
	}

	public void setCurrencyID(int currencyID) {
		CurrencyID = currencyID;
	}

	public int getSettleTypeID() {
		return SettleTypeID;
	}

	public void setSettleTypeID(int settleTypeID) {
		SettleTypeID = settleTypeID;
	}

	public String getCancelDate() {
		return CancelDate;
	}

	public void setCancelDate(String cancelDate) {
		CancelDate = cancelDate;
	}

	public String getBorrowDate() {
		return BorrowDate;
	}

	public void setBorrowDate(String borrowDate) {
		BorrowDate = borrowDate;
	}

	public boolean isBackAmount() {
		return isBackAmount;
	}

	public void setBackAmount(boolean isBackAmount) {
		this.isBackAmount = isBackAmount;
	}

	public boolean isDirectCancel() {
		return isDirectCancel;
	}

	public void setDirectCancel(boolean isDirectCancel) {
		this.isDirectCancel = isDirectCancel;
	}

	public double getBorrowAmount() {
		return BorrowAmount;
	}

	public void setBorrowAmount(double borrowAmount) {
		BorrowAmount = borrowAmount;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

}
