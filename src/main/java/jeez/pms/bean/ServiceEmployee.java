/*
 * Maps one Employee element to an object through Simple XML, holding an employee's ids, name,
 * weight, amount, begin and end times, hold times, durations, content and result. Every element is
 * optional. The strings for dates, hold times, content and result start empty, so they stay ""
 * instead of null when the XML leaves them out, while Name and Weight have no initializer and stay
 * null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Employee")
public class ServiceEmployee {

	/**
	 * The EmployeeId element fills the field named ID, so getID and setID read and write the
	 * EmployeeId value.
	 */
	@Element(name = "EmployeeId", required = false)
	private int ID;
	@Element(name = "CustomerServiceEmployeeId", required = false)
	private int CustomerServiceEmployeeId;
	@Element(name = "Name", required = false)
	private String Name;
	/**
	 * Weight is kept as text although it sits beside numeric fields, so callers parse it
	 * themselves.
	 */
	@Element(name = "Weight", required = false)
	private String Weight;
	/**
	 * Amount, WorkLong and HoldLong are doubles, so their element text must parse as a decimal
	 * number; an absent element gives 0.0.
	 */
	@Element(name = "Amount", required = false)
	private double Amount;
	@Element(name = "BeginDate", required = false)
	private String BeginDate = "";
	@Element(name = "EndDate", required = false)
	private String EndDate = "";
	@Element(name = "WorkLong", required = false)
	private double WorkLong;
	/**
	 * HoldTime and UnHoldTime are strings, and HoldLong is stored separately; nothing here derives
	 * one from the others.
	 */
	@Element(name = "HoldTime", required = false)
	private String HoldTime = "";
	@Element(name = "UnHoldTime", required = false)
	private String UnHoldTime = "";
	@Element(name = "HoldLong", required = false)
	private double HoldLong;
	@Element(name = "Content", required = false)
	private String Content = "";
	@Element(name = "Result", required = false)
	private String Result = "";

	
	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return this.ID;
	}

	public void setCustomerServiceEmployeeId(int CustomerServiceEmployeeId) {
		this.CustomerServiceEmployeeId = CustomerServiceEmployeeId;
	}

	public int getCustomerServiceEmployeeId() {
		return this.CustomerServiceEmployeeId;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return this.Name;
	}

	public void setWeight(String Weight) {
		this.Weight = Weight;
	}

	public String getWeight() {
		return this.Weight;
	}

	public void setAmount(double Amount) {
		this.Amount = Amount;
	}

	public double getAmount() {
		return this.Amount;
	}

	public void setBeginDate(String BeginDate) {
		this.BeginDate = BeginDate;
	}

	public String getBeginDate() {
		return this.BeginDate;
	}

	public void setEndDate(String EndDate) {
		this.EndDate = EndDate;
	}

	public String getEndDate() {
		return this.EndDate;
	}

	public void setWorkLong(double WorkLong) {
		this.WorkLong = WorkLong;
	}

	public double getWorkLong() {
		return this.WorkLong;
	}

	public void setHoldTime(String HoldTime) {
		this.HoldTime = HoldTime;
	}

	public String getHoldTime() {
		return this.HoldTime;
	}

	public void setUnHoldTime(String UnHoldTime) {
		this.UnHoldTime = UnHoldTime;
	}

	public String getUnHoldTime() {
		return this.UnHoldTime;
	}

	public void setHoldLong(double HoldLong) {
		this.HoldLong = HoldLong;
	}

	public double getHoldLong() {
		return this.HoldLong;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getContent() {
		return this.Content;
	}

	public void setResult(String Result) {
		this.Result = Result;
	}

	public String getResult() {
		return this.Result;
	}

}
