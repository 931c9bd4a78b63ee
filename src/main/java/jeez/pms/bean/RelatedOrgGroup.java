/*
 * Maps one RelatedOrgGroup element onto an int ID, ParentID and Level, a Number and Name, and an
 * IsDetail flag. A missing int reads as 0, missing text as null, and a missing IsDetail as false.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RelatedOrgGroup")
public class RelatedOrgGroup {
	
	@Element(name = "ID",required = false)
	private int ID;

	@Element(name = "Number",required = false)
	private String Number;

	@Element(name = "Name",required = false)
	private String Name;

	@Element(name = "ParentID",required = false)
	private int ParentID;

	@Element(name = "Level",required = false)
	private int Level;

	/**
	 * Parsed as a boolean from the element text; the getter is named isIsDetail because the field
	 * name itself begins with Is.
	 */
	@Element(name = "IsDetail",required = false)
	private boolean IsDetail;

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
