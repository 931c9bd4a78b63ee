/*
 * Holds one overtime type read from a Type element. ID, Name and Number come from optional
 * children with the same names, while _id is never mapped and changes only through set_id.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Type")
public class OvertimeType {

	@Element(name="ID",required=false)
	private int ID;
	@Element(name="Name",required=false)
	private String Name;
	@Element(name="Number",required=false)
	private String Number;
	private int _id;
	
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
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}	
	
	
	
}
