/*
 * Holds one inspection item's result as entered on the device: the result row's own ID, the item
 * ID and name, the returned value, a free-text description and any attached files. It has no XML
 * annotations, so unlike the neighbouring beans it is filled and read only through its setters and
 * getters.
 */
package jeez.pms.bean;

import java.util.ArrayList;
import java.util.List;

public class InspectionContentResult {
	private int ID;// //自增标识
	private int ItemID;//巡检项Id
	private String Name;// 巡检项名字
	private String RValue;// 巡检项返回值
	private String description;//描述
	/**
	 * Starts as an empty list, so callers can add attachments without a null check until
	 * setAccList replaces it.
	 */
	private List<Accessory> accList = new ArrayList<Accessory>();//附件

	/**
	 * Stores the given list itself rather than a copy, so a null argument makes getAccList return
	 * null.
	 */
	public void setAccList(List<Accessory> accList) {
		this.accList = accList;
	}
	public List<Accessory> getAccList() {
		return accList;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getItemID() {
		return ItemID;
	}
	public void setItemID(int itemID) {
		ItemID = itemID;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getRValue() {
		return RValue;
	}
	public void setRValue(String rValue) {
		RValue = rValue;
	}
}
