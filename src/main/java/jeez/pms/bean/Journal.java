/*
 * Holds one log entry that Simple XML binds from a <Log> element. Several fields take values from
 * tags with different names, for example <LogTime> to time, <PlanRate> to progress, <BillNo> to
 * journalcode, <Name> to programname, <PlanID> to programId and <Description> to remark. Changing
 * a tag name therefore means editing the annotation, not the field. employeeId, programcode, _id,
 * Images, items and UserList have no annotation, so they never come from the XML and stay at 0 or
 * null until a setter fills them.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Log")
public class Journal implements Serializable {
	/**
	 * Passing null replaces the non-null default Voices set at the field, so code calling
	 * getVoices afterwards must allow for null.
	 */
	public void setVoices(Voices voices) {
		this.voices = voices;
	}
	public Voices getVoices() {
		return this.voices;
	}
	/**
	 * The <LogTime> text is kept as a raw String; nothing here parses or checks its date format.
	 */
	@Element(name = "LogTime", required = false)
	private String time;
	/**
	 * Progress from <PlanRate> is also kept as text, so any numeric use must parse it first.
	 */
	@Element(name = "PlanRate", required = false)
	private String progress;
	@Element(name = "BillNo", required = false)
	private String journalcode;
	/**
	 * A missing <ID> element leaves this at 0, the same value an explicit zero would give.
	 */
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Dept", required = false)
	private String Dept;
	@Element(name = "Org", required = false)
	private String Org;
	@Element(name = "Name", required = false)
	private String programname;
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;
	@Element(name = "Employee", required = false)
	private String employee;
	@Element(name = "PlanID", required = false)
	private int programId;
	@Element(name = "MsgID", required = false)
	private int MsgID;
	/**
	 * SourceID is a String while the other IDs here are ints, so it is kept exactly as sent,
	 * including any non-numeric text.
	 */
	@Element(name = "SourceID", required = false)
	private String SourceID;
	/**
	 * Starts as a new Voices, so when the reply has no <Voices> element the getter still returns a
	 * non-null object rather than null.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();

	/**
	 * Distinct from the employee String bound from <Employee>; this int is not annotated and is
	 * filled only through setEmployeeId.
	 */
	private int employeeId;

	private String programcode;

	/**
	 * Separate from ID: ID is read from the <ID> element, while _id is set only through set_id and
	 * is never part of the XML.
	 */
	private int _id;

	@Element(name = "Description", required = false)
	private String remark;

	/**
	 * Not annotated, so attached images are never read from the reply; the list stays null until
	 * setImages is called.
	 */
	private List<Accessory> Images;

	/**
	 * This JournalItem list is not annotated and is separate from the <LogItems> element below;
	 * filling one does not fill the other.
	 */
	private List<JournalItem> items;

	private String UserList;

	/**
	 * Bound from <LogItems>; absent in the reply means getLogItems returns null.
	 */
	@Element(name = "LogItems", required = false)
	private LogItems LogItems;

	public String getEmployee() {
		return employee;
	}

	public void setEmployee(String employee) {
		this.employee = employee;
	}

	public String getProgramcode() {
		return programcode;
	}

	public void setProgramcode(String programcode) {
		this.programcode = programcode;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getJournalcode() {
		return journalcode;
	}

	public void setJournalcode(String journalcode) {
		this.journalcode = journalcode;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getDept() {
		return Dept;
	}

	public void setDept(String dept) {
		Dept = dept;
	}

	public String getOrg() {
		return Org;
	}

	public void setOrg(String org) {
		Org = org;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}

	public List<JournalItem> getItems() {
		return items;
	}

	public void setItems(List<JournalItem> items) {
		this.items = items;
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public LogItems getLogItems() {
		return LogItems;
	}

	public void setLogItems(LogItems logItems) {
		LogItems = logItems;
	}

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public String getSourceID() {
		return SourceID;
	}

	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

}
