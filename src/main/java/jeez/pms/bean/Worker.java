/*
 * Binds one employee record from a Simple XML Item element: identifiers, contact details,
 * education, birth data, address, accessory ID, name, post and department, all optional. Absent
 * int elements read 0 and absent text elements read null. Accessor names follow field names, not
 * element names, so the Mobile element is reached through getMobilephone and the Culture element
 * through getCulturedegree. Fields and accessors are interleaved rather than grouped; the
 * annotation on each field alone decides its element.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Worker {

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	
	/**
	 * Separate from the ID, UserID and SysUserID elements declared further down; each binds its
	 * own element and nothing here ties their values together.
	 */
	@Element(name ="EmployeeID",required = false)
	private int employeeid;
	
	@Element(name ="Phone",required = false)
	private String phone;
	
	@Element(name ="Mobile",required = false)
	private String mobilephone;
	
	@Element(name ="Email",required = false)
	private String email;
	
	@Element(name ="Culture",required = false)
	private String culturedegree;
	
	/**
	 * Kept as text; no date parsing happens here.
	 */
	@Element(name ="Birthday",required = false)
	private String birthday;
	
	@Element(name ="BirthdayAddress",required = false)
	private String birthaddress;
	
	@Element(name ="Address",required = false)
	private String address;
	
	/**
	 * Holds only an int accessory ID, 0 when the element is absent; the accessory itself is not
	 * part of this bean.
	 */
	@Element(name ="AccessoriesID",required = false)
	private int accessoryid;
	@Element(name ="Name",required = false)
	private String name;

	/**
	 * The element Gangwei is read and written through getPost and setPost.
	 */
	@Element(name ="Gangwei",required = false)
	private String post;

	/**
	 * The element DeptName is read and written through getDepartment and setDepartment.
	 */
	@Element(name ="DeptName",required = false)
	private String department;
	public int getEmployeeid() {
		return employeeid;
	}
	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobilephone() {
		return mobilephone;
	}
	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCulturedegree() {
		return culturedegree;
	}
	public void setCulturedegree(String culturedegree) {
		this.culturedegree = culturedegree;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getBirthaddress() {
		return birthaddress;
	}
	public void setBirthaddress(String birthaddress) {
		this.birthaddress = birthaddress;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getAccessoryid() {
		return accessoryid;
	}
	public void setAccessoryid(int accessoryid) {
		this.accessoryid = accessoryid;
	}
	
	@Element(name="ID",required=false)
	private int ID;
	
	@Element(name="OrgID",required=false)
	private int OrgID;
	
	@Element(name="SysUserID",required=false)
	private int SysUserID;
	
	@Element(name="UserID",required=false)
	private int userid;

	@Element(name="Number",required=false)
	private String Number;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public int getOrgID() {
		return OrgID;
	}
	public void setOrgID(int orgID) {
		OrgID = orgID;
	}
	public int getSysUserID() {
		return SysUserID;
	}
	public void setSysUserID(int sysUserID) {
		SysUserID = sysUserID;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
}
