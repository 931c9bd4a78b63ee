/*
 * Carries one user's profile, read from or written to a User XML element by the Simple XML
 * framework. Every element is optional, so a tag missing from the input leaves its int field at 0
 * and its String field at null. Several fields are stored under names that differ from their tags,
 * and the accessors follow the field names, not the tags. UserLogin holds one of these under its
 * User element, and the class has no logic beyond plain getters and setters.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "User")
public class UserInfo
{
	/**
	 * UserID, EmployeeID, DepartmentID, RoleID and OrgID are primitive ints, so an absent tag and
	 * an explicit 0 read the same and cannot be told apart.
	 */
	@Element(name = "UserID",required=false)
	private int UserID;
	@Element(name = "Name",required=false)
	private String Name;
	@Element(name = "Phone",required=false)
	private String Phone;
	@Element(name = "EmployeeID",required=false)
	private int EmployeeID;
	@Element(name = "DepartmentID",required=false)
	private int DepartmentID;
	@Element(name = "DeptName",required=false)
	private String DeptName;
	@Element(name = "Mobile",required=false)
	private String Mobile;
	@Element(name = "GangWei",required=false)
	private String GangWei;
	/**
	 * The Email tag fills lower-case email; only the tag name in the annotation has to match the
	 * XML, not the field name.
	 */
	@Element(name = "Email",required=false)
	private String email;
	/**
	 * Degree maps to culturedegree, so a <Degree> value is read back through getCulturedegree().
	 */
	@Element(name = "Degree",required=false)
	private String culturedegree;
	@Element(name = "Birthday",required=false)
	private String birthday;
	/**
	 * NativePlace maps to birthaddress, which is separate from the Address tag read into address.
	 */
	@Element(name = "NativePlace",required=false)
	private String birthaddress;
	@Element(name = "Address",required=false)
	private String address;
	/**
	 * The RoleID tag fills UserRoleID, exposed as getUserRoleID().
	 */
	@Element(name = "RoleID",required=false)
	private int UserRoleID;
	/**
	 * Birthday and UpdateTime stay raw strings; no date parsing or format check happens here.
	 */
	@Element(name = "UpdateTime",required=false)
	private String updatetime;
	@Element(name = "ClientID",required=false)
	private String ClientID;
	@Element(name = "EmployeeNumber",required=false)
	private String EmployeeNumber;
	@Element(name = "OrgID",required=false)
	private int OrgID;
	@Element(name = "OrgName",required=false)
	private String OrgName;
	@Element(name = "Ekey",required=false)
	private String Ekey;
	
	public int getUserID()
	{
		return UserID;
	}
	public void setUserID(int userID)
	{
		UserID = userID;
	}
	public String getName()
	{
		return Name;
	}
	public void setName(String name)
	{
		Name = name;
	}
	public String getPhone()
	{
		return Phone;
	}
	public void setPhone(String phone)
	{
		Phone = phone;
	}
	public int getEmployeeID()
	{
		return EmployeeID;
	}
	public void setEmployeeID(int employeeID)
	{
		EmployeeID = employeeID;
	}
	public int getDepartmentID()
	{
		return DepartmentID;
	}
	public void setDepartmentID(int departmentID)
	{
		DepartmentID = departmentID;
	}
	public String getDeptName()
	{
		return DeptName;
	}
	public void setDeptName(String deptName)
	{
		DeptName = deptName;
	}
	public String getMobile()
	{
		return Mobile;
	}
	public void setMobile(String mobile)
	{
		Mobile = mobile;
	}
	public String getGangWei()
	{
		return GangWei;
	}
	public void setGangWei(String gangWei)
	{
		GangWei = gangWei;
	}
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public String getCulturedegree()
	{
		return culturedegree;
	}
	public void setCulturedegree(String culturedegree)
	{
		this.culturedegree = culturedegree;
	}
	public String getBirthday()
	{
		return birthday;
	}
	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}
	public String getBirthaddress()
	{
		return birthaddress;
	}
	public void setBirthaddress(String birthaddress)
	{
		this.birthaddress = birthaddress;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public int getUserRoleID()
	{
		return UserRoleID;
	}
	public void setUserRoleID(int userRoleID)
	{
		UserRoleID = userRoleID;
	}
	public String getUpdatetime()
	{
		return updatetime;
	}
	public void setUpdatetime(String updatetime)
	{
		this.updatetime = updatetime;
	}
	public String getClientID()
	{
		return ClientID;
	}
	public void setClientID(String clientID)
	{
		ClientID = clientID;
	}
	public String getEmployeeNumber()
	{
		return EmployeeNumber;
	}
	public void setEmployeeNumber(String employeeNumber)
	{
		EmployeeNumber = employeeNumber;
	}
	public int getOrgID()
	{
		return OrgID;
	}
	public void setOrgID(int orgID)
	{
		OrgID = orgID;
	}
	public String getOrgName()
	{
		return OrgName;
	}
	public void setOrgName(String orgName)
	{
		OrgName = orgName;
	}
	public String getEkey()
	{
		return Ekey;
	}
	public void setEkey(String ekey)
	{
		Ekey = ekey;
	}
	
	
}
