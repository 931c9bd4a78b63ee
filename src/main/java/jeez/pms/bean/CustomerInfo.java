/*
 * Maps one customer record from a "T" XML element, read and written through the Simple XML
 * framework, onto plain fields with getters and setters. It is Serializable, so instances can also
 * pass through Java serialization. Every mapped element is optional: a missing String stays null
 * and a missing int stays 0, so a stored 0 cannot be told from an absent value. Pinyin, isFind,
 * Kid and HouseCode carry no annotation and sit outside the XML mapping. Only code that calls
 * their setters fills them. Houses nests a further mapped object under the "Houses" element.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "T")
public class CustomerInfo implements Serializable {

	@Element(name = "ClientCode", required = false)
	private String ClientCode;
	/**
	 * Several element names are single letters: E fills Email, M fills Name, N fills Code and P
	 * fills Phone. XML meant for this class must use these letters, not the field names.
	 */
	@Element(name = "E", required = false)
	private String Email;
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "M", required = false)
	private String Name;
	@Element(name = "N", required = false)
	private String Code;
	@Element(name = "PersonID", required = false)
	private String PersonID;
	@Element(name = "P", required = false)
	private String Phone;
	@Element(name = "Phone2", required = false)
	private String Phone2;
	@Element(name = "OrgID", required = false)
	private int OrgID;
	@Element(name = "PhotoID", required = false)
	private int photoID;
	@Element(name = "TempID", required = false)
	private int TempID;
	/**
	 * The XML element is Sex, but the Java property is sexID, reached through getSexID and
	 * setSexID.
	 */
	@Element(name = "Sex", required = false)
	private int sexID;

	/**
	 * Has no annotation, so it is never read from or written to XML; it stays null until setPinyin
	 * is called.
	 */
	private String Pinyin;
	@Element(name = "Address", required = false)
	private String address;
	/**
	 * The OrgName element lands in the field org, reached by getOrg, not in a field named after
	 * the element.
	 */
	@Element(name = "OrgName", required = false)
	private String org;
	@Element(name = "CustomerType", required = false)
	private String customertype;
	/**
	 * Mobile fills mobilephone, kept apart from the values read from the P and Phone2 elements.
	 */
	@Element(name = "Mobile", required = false)
	private String mobilephone;
	@Element(name = "Degree", required = false)
	private String culturedegree;
	@Element(name = "birthday", required = false)
	private String birthday;
	/**
	 * HomeTown fills birthaddress; birthday above is kept as raw text with no date parsing.
	 */
	@Element(name = "HomeTown", required = false)
	private String birthaddress;
	/**
	 * Nested element; it stays null when absent, so callers must check it before reading its
	 * contents.
	 */
	@Element(name = "Houses", required = false)
	private Houses houses;
	@Element(name = "OrgNumber", required = false)
	private String OrgNumber;

	/**
	 * Runtime flag outside the XML mapping; its accessors are isFind and setFind, so bean tools
	 * see the property as find.
	 */
	private boolean isFind;// 查找，是否找到

	private String Kid;

	private String HouseCode;

	public String getPersonID() {
		return PersonID;
	}

	public void setPersonID(String personID) {
		PersonID = personID;
	}

	public String getPinyin() {
		return Pinyin;
	}

	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getHouseCode() {
		return HouseCode;
	}

	public void setHouseCode(String houseCode) {
		HouseCode = houseCode;
	}

	public String getKid() {
		return Kid;
	}

	public void setKid(String kid) {
		Kid = kid;
	}

	public boolean isFind() {
		return isFind;
	}

	public void setFind(boolean isFind) {
		this.isFind = isFind;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getCustomertype() {
		return customertype;
	}

	public void setCustomertype(String customertype) {
		this.customertype = customertype;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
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

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getPhone2() {
		return Phone2;
	}

	public void setPhone2(String phone2) {
		Phone2 = phone2;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public int getPhotoID() {
		return photoID;
	}

	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}

	public int getSexID() {
		return sexID;
	}

	public void setSexID(int sexID) {
		this.sexID = sexID;
	}

	public int getTempID() {
		return TempID;
	}

	public void setTempID(int tempID) {
		TempID = tempID;
	}

	public String getClientCode() {
		return ClientCode;
	}

	public void setClientCode(String clientCode) {
		ClientCode = clientCode;
	}

	public Houses getHouses() {
		return houses;
	}

	public void setHouses(Houses houses) {
		this.houses = houses;
	}

	public String getOrgNumber() {
		return OrgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		OrgNumber = orgNumber;
	}

}
