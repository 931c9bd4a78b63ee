/*
 * Maps a building Item element holding its ID, number and name plus its organisation's ID, name
 * and number, all optional; missing IDs become 0 and missing texts null. It shares the Item root
 * name with BaseItem and BarCodeItem, so which class a document binds to is chosen by the class
 * passed to the parser, not by the element name.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Building implements Serializable{
	@Element(name = "ID", required = false)
	private int ID;

	@Element(name = "Number", required = false)
	private String Number;

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "OrgID",required = false)
	private int OrgID;

	@Element(name = "OrgName",required = false)
	private String OrgName;

	@Element(name = "OrgNumber",required = false)
	private String OrgNumber;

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

	public String getOrgNumber() {
		return OrgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		OrgNumber = orgNumber;
	}

}
