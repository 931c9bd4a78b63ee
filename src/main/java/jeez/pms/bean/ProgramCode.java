package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One PlanManage entry of the plan list; _id is the local database row and is not read from XML.
 */
@Root(name = "PlanManage")
public class ProgramCode implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "BillNO", required = false)
	private String programcode;
	@Element(name = "Name", required = false)
	private String programname;
	private int _id;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	public String getProgramcode() {
		return programcode;
	}

	public void setProgramcode(String programcode) {
		this.programcode = programcode;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
