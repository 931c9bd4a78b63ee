/*
 * Binds an Item element carrying an organization's OrgId, OrgName and nested Communities element
 * for Simple XML; Type has no annotation, so it only holds values set in code.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class RoomCustmerOrg {
	@Element(name = "OrgId", required = false)
	private int ID;
	@Element(name = "OrgName", required = false)
	private String Name;
	@Element(name = "Communities", required = false)
	private Communities Communities;
	private int Type;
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
	/**
	 * Returns the field mapped from the Communities element, which is null when that element was
	 * absent.
	 */
	public Communities getComunities() {
		return Communities;
	}
	public void setComunities(Communities comunities) {
		Communities = comunities;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
}
