/*
 * Maps a work log entry to a Simple XML Log element: ID, author employee ID and name, log time and
 * content, nested Items and Voices, all optional. UserList, list and Images have no annotation, so
 * they exist only in memory and never pass through the XML.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Log")
public class WorkLog {

	@Element(name ="ID",required = false)
	private int ID;

	private String UserList;
	@Element(name ="EmployeeID", required = false)
	private int EmployeeID;
	@Element(name ="LogTime", required = false)
	private String time;
	@Element(name ="LogContent", required = false)
	private String content;
	private List<WorkLogItem> list;
	private List<Accessory> Images;
	@Element(name="EmployeeName",required = false)
	private String EmployeeName;
	
	/**
	 * Items arrive wrapped in a WorkLogItems object; getList on that object returns the mapped
	 * Item entries, whereas getList on the log itself returns the separate in-memory list.
	 */
	@Element(name ="Items", required = false)
	private WorkLogItems  workLogItems;

	/**
	 * Created eagerly so getVoices returns a non-null object on a new log until setVoices replaces
	 * it.
	 */
	@Element(name ="Voices",required = false)
	private Voices voices = new Voices();
	public void setVoices(Voices voices) {
		this.voices = voices;
	}
	public Voices getVoices() {
		return voices;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<WorkLogItem> getList() {
		return list;
	}

	public void setList(List<WorkLogItem> list) {
		this.list = list;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		Images = images;
	}
	public String getEmployeeName() {
		return EmployeeName;
	}
	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}
	
	public WorkLogItems getWorkLogItems() {
		return workLogItems;
	}

	public void setWorkLogItems(WorkLogItems workLogItems) {
		this.workLogItems = workLogItems;
	}
}
