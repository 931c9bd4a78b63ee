/*
 * Maps one Item element with ID, Number, Name, ParentID, OrgID, Type, OrgName and OrgNumber
 * children. The XML ID element fills DeptID, not ID. The separate ID field and Pinyin are
 * unmapped, so after parsing ID is 0 and Pinyin is null until code sets them.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Dept {

	/**
	 * For example, <ID>5</ID> makes getDeptID() return 5 while getID() still returns 0.
	 */
	@Element(name = "ID", required = false)
	private int DeptID;
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "Name", required = false)
	private String Name;
	/**
	 * ParentID reads 0 when absent, the same as a stored 0.
	 */
	@Element(name = "ParentID", required = false)
	private int ParentID;
	@Element(name = "OrgID", required = false)
	private int OrgID;
	@Element(name = "Type", required = false)
	private int Type;
	@Element(name = "OrgName", required = false)
	private String OrgName;
	@Element(name = "OrgNumber", required = false)
	private String OrgNumber;
	private String Pinyin;
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getDeptID() {
		return DeptID;
	}

	public void setDeptID(int deptID) {
		DeptID = deptID;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getPinyin() {
		return Pinyin;
	}

	public void setPinyin(String pinyin) {
		Pinyin = pinyin;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getOrgNumber() {
		return OrgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		OrgNumber = orgNumber;
	}

}
