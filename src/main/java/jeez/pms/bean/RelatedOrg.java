/*
 * Maps one RelatedOrg element onto an int GroupID and five text fields for number, name, email,
 * telephone and handset. Each element is optional, so missing text fields stay null and a missing
 * GroupID reads as 0.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RelatedOrg")
public class RelatedOrg {

	@Element(name = "GroupID",required = false)
	private int GroupID;

	@Element(name = "Number",required = false)
	private String Number;

	@Element(name = "Name",required = false)
	private String Name;

	@Element(name = "Email",required = false)
	private String Email;

	@Element(name = "Telephone",required = false)
	private String Telephone;

	/**
	 * The XML element is spelled HandSet with a capital S while the field and accessors use
	 * Handset; element names are matched exactly, so this annotation must keep the XML's spelling.
	 */
	@Element(name = "HandSet",required = false)
	private String Handset;

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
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

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public void setHandset(String handset) {
		Handset = handset;
	}

	public String getHandset() {
		return Handset;
	}

}
