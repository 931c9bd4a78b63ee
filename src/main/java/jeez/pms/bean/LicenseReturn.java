/*
 * Binds a CertifiReturn element that records the return of a certificate. It has a returning side
 * (ReturnName/ID, ReturnDeptName/ID), an accepting side (AcceptName/ID, AcceptDeptName/ID), the
 * certificate name, id and type, a date and attached Voices. The unannotated remark, Images and
 * UserList are not read or written by Simple and hold only what callers set. Absent int elements
 * stay 0, and absent strings stay null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CertifiReturn")
public class LicenseReturn {
	@Element(name = "CertificationInfoName", required = false)
	private String licensename;
	@Element(name = "CertificationInfoID", required = false)
	private int licenseid;
	@Element(name = "CertifiTypeName", required = false)
	private String licensetype;
	/**
	 * ReturnName and ReturnID fill returnperson and returnpersonId; the mapping follows these
	 * element strings, not the Java names.
	 */
	@Element(name = "ReturnName", required = false)
	private String returnperson;
	@Element(name = "ReturnID", required = false)
	private int returnpersonId;
	@Element(name = "ReturnDeptName", required = false)
	private String returndept;
	@Element(name = "ReturnDeptID", required = false)
	private int returndeptId;
	/**
	 * The Accept elements fill the recipient and receivedept fields, so XML written from this
	 * class uses the Accept names even though the accessors say recipient and receivedept.
	 */
	@Element(name = "AcceptName", required = false)
	private String recipient;
	@Element(name = "AcceptID", required = false)
	private int recipientId;
	@Element(name = "AcceptDeptName", required = false)
	private String receivedept;
	@Element(name = "AcceptDeptID", required = false)
	private int receivedeptId;
	@Element(name = "Date", required = false)
	private String date;
	/**
	 * Unlike LicenseBorrow, where remark is bound to the Description element, remark here has no
	 * annotation, so no XML element is read into it.
	 */
	private String remark;
	/**
	 * voices is created eagerly, so getVoices is non-null on a new instance until setVoices is
	 * given null.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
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
	public String getReturnperson() {
		return returnperson;
	}
	public void setReturnperson(String returnperson) {
		this.returnperson = returnperson;
	}
	public int getReturnpersonId() {
		return returnpersonId;
	}
	public void setReturnpersonId(int returnpersonId) {
		this.returnpersonId = returnpersonId;
	}
	public String getReturndept() {
		return returndept;
	}
	public void setReturndept(String returndept) {
		this.returndept = returndept;
	}
	public int getReturndeptId() {
		return returndeptId;
	}
	public void setReturndeptId(int returndeptId) {
		this.returndeptId = returndeptId;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public int getRecipientId() {
		return recipientId;
	}
	public void setRecipientId(int recipientId) {
		this.recipientId = recipientId;
	}
	public String getReceivedept() {
		return receivedept;
	}
	public void setReceivedept(String receivedept) {
		this.receivedept = receivedept;
	}
	public int getReceivedeptId() {
		return receivedeptId;
	}
	public void setReceivedeptId(int receivedeptId) {
		this.receivedeptId = receivedeptId;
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
	/**
	 * Images and UserList are declared after the accessors but are still ordinary instance fields;
	 * without annotations they hold only values set by callers, and Images starts null.
	 */
	private List<Accessory> Images;
	private String UserList;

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
}
