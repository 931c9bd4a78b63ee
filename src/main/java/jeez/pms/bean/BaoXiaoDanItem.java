/*
 * Maps one OACostCancelDetail element to a detail line carrying type, count, bank and account
 * data, two amounts, notes and a date, with every child optional. Several element names differ
 * from the field names, so the annotations, not the fields, fix the format. The bill type, bank
 * and employee names have no annotation, so they are never read from or written to XML; only their
 * ID counterparts travel.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OACostCancelDetail")
public class BaoXiaoDanItem implements Serializable {

	/**
	 * The element is OACostCancelTypeID, not BillTypeID; renaming the field keeps the XML intact,
	 * while changing this name breaks parsing of existing documents.
	 */
	@Element(name = "OACostCancelTypeID", required = false)
	private int BillTypeID;// 报销类型

	/**
	 * Unannotated, so it stays null after parsing; only BillTypeID arrives from XML.
	 */
	private String BillTypeName;

	/**
	 * Element ItemCount feeds BillCount; a missing element gives 0.
	 */
	@Element(name = "ItemCount", required = false)
	private int BillCount;// 数量

	@Element(name = "BankID", required = false)
	private int BankID;// 银行ID

	/**
	 * CheckAmount and Amount are separate doubles; nothing here checks one against the other.
	 */
	@Element(name = "CheckAmount", required = false)
	private double CheckAmount;// 票据金额

	@Element(name = "Amount", required = false)
	private double Amount;// 金额

	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	@Element(name = "OrganizationID", required = false)
	private int OrganizationID;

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

	/**
	 * Element Desc maps to FeeDesc and is separate from the Description element below.
	 */
	@Element(name = "Desc", required = false)
	private String FeeDesc;// 费用说明

	@Element(name = "Description", required = false)
	private String Description;// 备注

	@Element(name = "BankAccount", required = false)
	private String BankAccount;// 银行账户

	@Element(name = "AccountName", required = false)
	private String AccountName;// 账户名称

	/**
	 * Like BillTypeName, BankName and EmployeeName are not bound to XML and stay null after
	 * parsing.
	 */
	private String BankName;

	private String EmployeeName;

	@Element(name = "CurrDate", required = false)
	private String CurrDate;// 日期

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}

	public int getBillTypeID() {
		return BillTypeID;
	}

	public void setBillTypeID(int billTypeID) {
		BillTypeID = billTypeID;
	}

	public int getBillCount() {
		return BillCount;
	}

	public void setBillCount(int billCount) {
		BillCount = billCount;
	}

	public int getBankID() {
		return BankID;
	}

	public void setBankID(int bankID) {
		BankID = bankID;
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

	public String getFeeDesc() {
		return FeeDesc;
	}

	public void setFeeDesc(String feeDesc) {
		FeeDesc = feeDesc;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getBankAccount() {
		return BankAccount;
	}

	public void setBankAccount(String bankAccount) {
		BankAccount = bankAccount;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getCurrDate() {
		return CurrDate;
	}

	public void setCurrDate(String currDate) {
		CurrDate = currDate;
	}

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public String getBillTypeName() {
		return BillTypeName;
	}

	public void setBillTypeName(String billTypeName) {
		BillTypeName = billTypeName;
	}

}
