/*
 * Maps one AddressList XML element through Simple XML into a contact record of ID, Name, GroupID,
 * e-mail and handset number, all of them optional.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AddressList")
public class AddressList {
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Name", required = false)
	private String Name;
	@Element(name = "GroupID", required = false)
	private int GroupID;
	/**
	 * The Java field is Email but the XML element is EMail; Simple XML matches element names
	 * case-sensitively, so renaming must keep the annotation's spelling.
	 */
	@Element(name = "EMail", required = false)
	private String Email;
	@Element(name = "HandsetNumber", required = false)
	private String HandsetNumber;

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

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getHandsetNumber() {
		return HandsetNumber;
	}

	public void setHandsetNumber(String handsetNumber) {
		HandsetNumber = handsetNumber;
	}

}
