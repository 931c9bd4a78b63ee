/*
 * Maps one area record from an <Item> element: ID, name, organisation ID, build date and employee
 * ID. Other classes also use the <Item> tag, and which class an <Item> becomes is decided by the
 * type of the list that holds it, not by the tag. Missing int elements read as 0 and missing
 * Strings as null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Item")
public class LegacyAreabean implements Serializable{

	@Element(name="ID",required=false)
	private int ID;
	@Element(name="Name",required=false)
	private String Name;
	@Element(name="OrgID",required=false)
	private int  OrgID;
	/**
	 * The build date stays a raw String with no parsing or format check.
	 */
	@Element(name="BuildDate",required=false)
	private String BuildDate;
	@Element(name="EmployeeID",required=false)
	private int EmployeeID;
	/**
	 * Not annotated, so the XML never fills it; it starts as an empty String rather than null and
	 * holds only what setEmpolyeeName stores.
	 */
	private String EmpolyeeName="";
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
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
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	public int getEmployeeID() {
		return EmployeeID;
	}
	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}
	public String getEmpolyeeName() {
		return EmpolyeeName;
	}
	public void setEmpolyeeName(String empolyeeName) {
		EmpolyeeName = empolyeeName;
	}
	
}
