/*
 * Binds a CertificationInfo element that records a certificate borrow. It has a borrower side
 * (BorrowerName/ID, BorrowerDeptName/ID) and an employee side (EmployeeName/ID, DeptName/ID), plus
 * a date, a description, a return flag and attached Voices. Simple maps only the annotated fields;
 * Images and UserList have no annotation and carry in-memory values set through their setters.
 * Absent int elements stay 0, and absent strings stay null.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CertificationInfo")
public class LicenseBorrow implements Serializable {
	/**
	 * ID and CertificationInfoID are separate elements, held in ID and licenseid, so one names
	 * this borrow entry and the other the certificate.
	 */
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "CertificationInfoName", required = false)
	private String licensename;
	@Element(name = "CertificationInfoID", required = false)
	private int licenseid;
	@Element(name = "CertifiTypeName", required = false)
	private String licensetype;
	@Element(name = "BorrowerName", required = false)
	private String borrower;
	@Element(name = "BorrowerID", required = false)
	private int borrowerId;
	@Element(name = "BorrowerDeptName", required = false)
	private String borrowdept;
	@Element(name = "BorrowerDeptID", required = false)
	private int borrowdeptid;
	/**
	 * EmployeeName and EmployeeID fill lender and lenderId, and DeptName and DeptID fill lenddept
	 * and lenddeptid; the XML strings, not the Java names, decide the mapping.
	 */
	@Element(name = "EmployeeName", required = false)
	private String lender;
	@Element(name = "EmployeeID", required = false)
	private int lenderId;
	@Element(name = "DeptName", required = false)
	private String lenddept;
	@Element(name = "DeptID", required = false)
	private int lenddeptid;
	@Element(name = "Date", required = false)
	private String date;
	/**
	 * The Description element fills remark, so getRemark returns the XML description text.
	 */
	@Element(name = "Description", required = false)
	private String remark;
	@Element(name = "MsgID", required = false)
	private int MsgID;
	private List<Accessory> Images;
	private String UserList;
	/**
	 * IsReturn is false when the element is absent. Its getter is named isIsReturn, which matters
	 * only to bean-style callers, since Simple binds the field directly.
	 */
	@Element(name = "IsReturn", required = false)
	private boolean IsReturn;
	/**
	 * SourceID is a String, unlike the int ids, so its element text is stored as is with no
	 * numeric parsing.
	 */
	@Element(name = "SourceID", required = false)
	private String SourceID;
	/**
	 * voices is created eagerly, so getVoices on a new instance returns a non-null Voices unless
	 * setVoices is given null.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();

	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}
	
	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}
	public String getLicensename() {
		return licensename;
	}
	public void setLicensename(String licensename) {
		this.licensename = licensename;
	}
	public int getLicenseid() {
		return licenseid;
	}
	public void setLicenseid(int licenseid) {
		this.licenseid = licenseid;
	}
	public String getLicensetype() {
		return licensetype;
	}
	public void setLicensetype(String licensetype) {
		this.licensetype = licensetype;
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
	public String getBorrowdept() {
		return borrowdept;
	}
	public void setBorrowdept(String borrowdept) {
		this.borrowdept = borrowdept;
	}
	public int getBorrowdeptid() {
		return borrowdeptid;
	}
	public void setBorrowdeptid(int borrowdeptid) {
		this.borrowdeptid = borrowdeptid;
	}
	public String getLender() {
		return lender;
	}
	public void setLender(String lender) {
		this.lender = lender;
	}
	public int getLenderId() {
		return lenderId;
	}
	public void setLenderId(int lenderId) {
		this.lenderId = lenderId;
	}
	public String getLenddept() {
		return lenddept;
	}
	public void setLenddept(String lenddept) {
		this.lenddept = lenddept;
	}
	public int getLenddeptid() {
		return lenddeptid;
	}
	public void setLenddeptid(int lenddeptid) {
		this.lenddeptid = lenddeptid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<Accessory> getImages() {
		return Images;
	}
	public void setImages(List<Accessory> images) {
		Images = images;
	}
	public String getUserList() {
		return UserList;
	}
	public void setUserList(String userList) {
		this.UserList = userList;
	}
	public boolean isIsReturn() {
		return IsReturn;
	}
	public void setIsReturn(boolean isReturn) {
		IsReturn = isReturn;
	}
	public int getMsgID() {
		return MsgID;
	}
	public void setMsgID(int msgID) {
		MsgID = msgID;
	}
	public String getSourceID() {
		return SourceID;
	}
	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}
}
