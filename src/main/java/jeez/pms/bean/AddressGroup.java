/*
 * Maps one Group element through Simple XML, with optional ID, Name, ParentID, Level and IsDetail
 * children; absent ints stay 0 and an absent IsDetail stays false.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Group")
public class AddressGroup {
	/**
	 * Because every element is optional, even an empty Group element deserializes, leaving Name
	 * null and every int field at 0.
	 */
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Name", required = false)
	private String Name;
	@Element(name = "ParentID", required = false)
	private int ParentID;
	@Element(name = "Level", required = false)
	private int Level;
	@Element(name = "IsDetail", required = false)
	private boolean IsDetail;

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

	public int getParentID() {
		return ParentID;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public boolean isIsDetail() {
		return IsDetail;
	}

	public void setIsDetail(boolean isDetail) {
		IsDetail = isDetail;
	}

}
