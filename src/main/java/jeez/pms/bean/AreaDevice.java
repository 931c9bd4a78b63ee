/*
 * Maps an AreaDevice XML element through Simple XML into a device record with its own ID, name and
 * number, a type ID and name, an equipment ID and name, and an organization ID; all mapped
 * children are optional.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AreaDevice")
public class AreaDevice implements Serializable {
	/**
	 * Absent ID or other int elements leave 0.
	 */
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Name", required = false)
	private String Name;
	/**
	 * Kept as a String, so leading zeros or letters in the number survive parsing.
	 */
	@Element(name = "Number", required = false)
	private String Number;// 编号
	@Element(name = "TypeID", required = false)
	private int TypeID;
	@Element(name = "TypeName", required = false)
	private String TypeName;
	@Element(name = "EquipmentID", required = false)
	private int EquipmentID;
	@Element(name = "EquipmentName", required = false)
	private String EquipmentName;
	@Element(name = "OrgID", required = false)
	private int OrgID;
	/**
	 * OrgName has no annotation, unlike OrgID, so parsing leaves it null and only setOrgName fills
	 * it.
	 */
	private String OrgName;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public int getEquipmentID() {
		return EquipmentID;
	}

	public void setEquipmentID(int equipmentID) {
		EquipmentID = equipmentID;
	}

	public String getEquipmentName() {
		return EquipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		EquipmentName = equipmentName;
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

}
