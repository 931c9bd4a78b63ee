package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A business unit (related organisation). Pinyin and NamePY are filled locally for sorting and search.
 */
@Root(name = "Item")
public class BussinessUnit {

	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Name", required = false)
	private String name;
	@Element(name = "Department", required = false)
	private String department;
	@Element(name = "IsCustomer", required = false)
	private boolean iscustomer;
	@Element(name = "IsSupplier", required = false)
	private boolean issupplier;
	@Element(name = "ContactPerson", required = false)
	private String contactperson;
	@Element(name = "Email", required = false)
	private String email;
	@Element(name = "Phone", required = false)
	private String phone;
	@Element(name = "MobilePhone", required = false)
	private String mobilephone;
	@Element(name = "Address", required = false)
	private String address;
	@Element(name = "Representative", required = false)
	private String representative;
	private String pinyin;
	private String namePY;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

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

	public boolean isIscustomer() {
		return iscustomer;
	}

	public void setIscustomer(boolean iscustomer) {
		this.iscustomer = iscustomer;
	}

	public boolean isIssupplier() {
		return issupplier;
	}

	public void setIssupplier(boolean issupplier) {
		this.issupplier = issupplier;
	}

	public String getContactperson() {
		return contactperson;
	}

	public void setContactperson(String contactperson) {
		this.contactperson = contactperson;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRepresentative() {
		return representative;
	}

	public void setRepresentative(String representative) {
		this.representative = representative;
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
}
