/*
 * Maps one <History> entry of a record's processing trail: its ID, its position (Order), a status
 * ID, who checked it and when, a description and the attached files. Every element is optional, so
 * absent ints read as 0 and absent strings and Accessories read as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "History")
public class History {
	
	@Element(name = "ID", required = false)
	private int ID;

	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}

	
	@Element(name = "Order", required = false)
	private int Order;

	public void setOrder(int order) {
		Order = order;
	}

	public int getOrder() {
		return Order;
	}

	@Element(name = "StatusID", required = false)
	private int StatusID;

	public void setStatusID(int statusID) {
		StatusID = statusID;
	}

	public int getStatusID() {
		return StatusID;
	}

	/**
	 * CheckEmp and CheckTime are kept as plain strings. No name lookup or time parsing happens
	 * here.
	 */
	@Element(name = "CheckEmp", required = false)
	private String CheckEmp;

	public void setCheckEmp(String checkEmp) {
		CheckEmp = checkEmp;
	}

	public String getCheckEmp() {
		return CheckEmp;
	}

	@Element(name = "CheckTime", required = false)
	private String CheckTime;

	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	@Element(name = "Desc", required = false)
	private String Desc;

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getDesc() {
		return Desc;
	}

	/**
	 * The XML element is <Files>, while the field and its accessors use the name Accessories.
	 */
	@Element(name = "Files", required = false)
	private Accessories Accessories;

	public void setAccessories(Accessories accessories) {
		Accessories = accessories;
	}

	public Accessories getAccessories() {
		return Accessories;
	}

}
