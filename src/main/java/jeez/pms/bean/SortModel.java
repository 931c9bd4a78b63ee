package jeez.pms.bean;

import java.io.Serializable;

/**
 * A row of the address book and pickers: an employee, customer, business unit, organisation, community,
 * building or room (told apart by Type), with its pinyin and the letter it is sorted under.
 */
public class SortModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String number;
	private String pinyin;
	private String namePY;
	private String sortLetters;
	private int type;
	private int modelType;
	private int childCount;
	private boolean topLineType;
	private boolean botLineType;
	private int employeeid;
	private int userid;
	private int accessoriesid;
	private int sex;
	private String post;
	private String department;
	private int deptID;
	private String org;
	private int orgId;
	private String orgNumber;
	private String phone;
	private String mobilephone;
	private String email;
	private String address;
	private String updatetime;
	private String birthday;
	private String birthaddress;
	private String culturedegree;
	private String personID;
	private String clientCode;
	private String customerType;
	private String house;
	private int ownerID;
	private int residentID;
	private int lesseeID;
	private int buildID;
	private String buildDate;
	private String contactperson;
	private String representative;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getNamePY() {
		return namePY;
	}

	public void setNamePY(String namePY) {
		this.namePY = namePY;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public boolean getTopLineType() {
		return topLineType;
	}

	public void setTopLineType(boolean topLineType) {
		this.topLineType = topLineType;
	}

	public boolean getBotLineType() {
		return botLineType;
	}

	public void setBotLineType(boolean botLineType) {
		this.botLineType = botLineType;
	}

	public int getEmployeeid() {
		return employeeid;
	}

	public void setEmployeeid(int employeeid) {
		this.employeeid = employeeid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getAccessoriesid() {
		return accessoriesid;
	}

	public void setAccessoriesid(int accessoriesid) {
		this.accessoriesid = accessoriesid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getDeptID() {
		return deptID;
	}

	public void setDeptID(int deptID) {
		this.deptID = deptID;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgNumber() {
		return orgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		this.orgNumber = orgNumber;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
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

	public String getCulturedegree() {
		return culturedegree;
	}

	public void setCulturedegree(String culturedegree) {
		this.culturedegree = culturedegree;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public int getOwnerID() {
		return ownerID;
	}

	public void setOwnerID(int ownerID) {
		this.ownerID = ownerID;
	}

	public int getResidentID() {
		return residentID;
	}

	public void setResidentID(int residentID) {
		this.residentID = residentID;
	}

	public int getLesseeID() {
		return lesseeID;
	}

	public void setLesseeID(int lesseeID) {
		this.lesseeID = lesseeID;
	}

	public int getBuildID() {
		return buildID;
	}

	public void setBuildID(int buildID) {
		this.buildID = buildID;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getContactperson() {
		return contactperson;
	}

	public void setContactperson(String contactperson) {
		this.contactperson = contactperson;
	}

	public String getRepresentative() {
		return representative;
	}

	public void setRepresentative(String representative) {
		this.representative = representative;
	}
}
