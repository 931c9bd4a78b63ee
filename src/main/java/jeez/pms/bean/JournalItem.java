package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One LogItem row of a journal; _id is the local database row and is not read from XML.
 */
@Root(name = "LogItem")
public class JournalItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "ID", required = false)
	private int DID;
	@Element(name = "Item", required = false)
	private String item;
	@Element(name = "Description", required = false)
	private String description;
	@Element(name = "Employee", required = false)
	private String employee;
	@Element(name = "EmployeeID", required = false)
	private int employeeId;
	@Element(name = "Result", required = false)
	private String result;
	private int _id;

	public int getDID() {
		return DID;
	}

	public void setDID(int did) {
		this.DID = did;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmployee() {
		return employee;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
