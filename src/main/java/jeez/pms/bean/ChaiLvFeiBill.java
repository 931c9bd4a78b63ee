/*
 * Binds a Bill XML element to an expense claim holding ids, a date, amounts and text, through the
 * Simple XML framework. Every mapped element is optional, so a missing one leaves its field at 0,
 * null or its initial value. The itemList and images fields carry no annotation and so never
 * travel through this XML; they are filled only through their setters.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Bill")
public class ChaiLvFeiBill implements Serializable {
	/**
	 * A missing ID reads as 0, the int default, so 0 cannot be told apart from an absent element.
	 */
	@Element(name="ID",required = false)
	private int ID;
	
	@Element(name="Date",required = false)
	private String Date;
	
	@Element(name="EmployeeID",required = false)
	private int EmployeeID;
	
	@Element(name="OrganizationID",required = false)
	private int OrganizationID;
	
	@Element(name="DepartMentID",required = false)
	private int DepartMentID;
	
	/**
	 * Read from the BrowAmount element, so renaming this field does not change the XML it maps to.
	 */
	@Element(name="BrowAmount",required = false)
	private double BorrowAmount;
	
	@Element(name="CatchAmount",required = false)
	private double CatchAmount;
	
	@Element(name="CheckAmount",required = false)
	private double CheckAmount;
	
	/**
	 * Nothing here ties Amount to the borrow, catch, check or back amounts; each is stored exactly
	 * as read or set.
	 */
	@Element(name="Amount",required = false)
	private double Amount;
	
	@Element(name="BackAmount",required = false)
	private double BackAmount;
	
	/**
	 * Filled from the Content element, not from one named TravelReason.
	 */
	@Element(name="Content",required = false)
	private String TravelReason;
	
	@Element(name="Description",required = false)
	private String Description;
	
	/**
	 * Starts as a default-constructed Voices, so a Bill without a Voices element still returns an
	 * object here rather than null. Writing the bill emits a Voices element unless it was set to
	 * null.
	 */
	@Element(name="Voices",required=false)
	private Voices voices = new Voices();
	
	@Element(name="AppEmployeeID",required = false)
	private int AppEmployeeID;
	
	@Element(name="CurrencyID",required = false)
	private int CurrencyID;
	
	/**
	 * Held as one raw string; this class does no splitting of it.
	 */
	@Element(name="UserList",required = false)
	private String UserList;
	
	private List<ChaiLvFeiBillItem> itemList;
	
	private List<Accessory> images;

	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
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

	public int getAppEmployeeID() {
		return AppEmployeeID;
	}

	public void setAppEmployeeID(int appEmployeeID) {
		AppEmployeeID = appEmployeeID;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public double getBorrowAmount() {
		return BorrowAmount;
	}

	public void setBorrowAmount(double borrowAmount) {
		BorrowAmount = borrowAmount;
	}

	public double getCatchAmount() {
		return CatchAmount;
	}

	public void setCatchAmount(double catchAmount) {
		CatchAmount = catchAmount;
	}

	public double getCheckAmount() {
		return CheckAmount;
	}

	public void setCheckAmount(double checkAmount) {
		CheckAmount = checkAmount;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public double getBackAmount() {
		return BackAmount;
	}

	public void setBackAmount(double backAmount) {
		BackAmount = backAmount;
	}

	public String getTravelReason() {
		return TravelReason;
	}

	public void setTravelReason(String travelReason) {
		TravelReason = travelReason;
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

	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}
	
	public List<ChaiLvFeiBillItem> getItemList() {
		return itemList;
	}

	public void setItemList(List<ChaiLvFeiBillItem> itemList) {
		this.itemList = itemList;
	}
	
	
}
