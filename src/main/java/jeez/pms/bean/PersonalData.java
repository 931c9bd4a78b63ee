/*
 * Holds an employee's profile as a plain object with no XML annotations, so its values come only
 * from its setters. Most String fields start as empty strings and the int fields start at 0, so
 * unset values read back as "" or 0 rather than null. OrgName and IntercomUrl have no initializer
 * and start as null. The accessors store and return the field values unchanged, with no checks.
 */
package jeez.pms.bean;

public class PersonalData {
	/**
	 * UserID and EmployeeID are separate ids, and each stays 0 until it is set.
	 */
	private int UserID = 0;
	private String Name = "";
	private String EmployeeNumber = "";
	private String Phone = "";
	private int EmployeeID = 0;
	private int OrgID ;//集团ID
	/**
	 * Unlike DeptName, OrgName starts null, so code that concatenates or compares it must handle
	 * null.
	 */
	private String OrgName ;//集团名称
	private int DepartmentID = 0;//部门ID
	private String DeptName = "";//部门名称
	private String Mobile = "";
	private String GangWei="";//岗位
	private String email = "";
	private String culturedegree = "";
	/**
	 * culturedegreeId is a numeric code kept beside the culturedegree text; nothing here keeps the
	 * two in step.
	 */
	private int culturedegreeId =0;
	/**
	 * birthday and updateTime are plain strings with no format enforced.
	 */
	private String birthday = "";
	private String birthaddress = "";
	private String address = "";
	private String updateTime = "";
	/**
	 * IntercomUrl also starts null, so getIntercomUrl returns null until setIntercomUrl runs.
	 */
	private String IntercomUrl;
	
	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getEmployeeNumber() {
		return EmployeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		EmployeeNumber = employeeNumber;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public int getDepartmentID() {
		return DepartmentID;
	}

	public void setDepartmentID(int departmentID) {
		DepartmentID = departmentID;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getGangWei() {
		return GangWei;
	}

	public void setGangWei(String gangWei) {
		GangWei = gangWei;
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
	public int getCulturedegreeId() {
		return culturedegreeId;
	}

	public void setCulturedegreeId(int culturedegreeId) {
		this.culturedegreeId = culturedegreeId;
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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getIntercomUrl() {
		return IntercomUrl;
	}

	public void setIntercomUrl(String intercomUrl) {
		IntercomUrl = intercomUrl;
	}
	
}
