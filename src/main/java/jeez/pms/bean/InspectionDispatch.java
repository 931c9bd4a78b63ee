/*
 * Serializable carrier of the identifiers needed to dispatch from an inspection: the scan bill,
 * the scan point item, the equipment and its scan index, and a house given both as a String and as
 * an int. It has no logic and no XML mapping, so every value comes only from its setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

public class InspectionDispatch implements Serializable{
	
	/**
	 * Fixed at 1 so instances serialized earlier can still be read after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * HouseID is text while House below is an int; the two are set and read separately and never
	 * converted into one another.
	 */
	private String HouseID;
	private int ScanBillID, ScanPointItemID;
	private int EquipID, ScanIdx;
	private int House;
	
	public String getHouseID() {
		return HouseID;
	}
	public void setHouseID(String houseID) {
		HouseID = houseID;
	}
	public int getScanBillID() {
		return ScanBillID;
	}
	public void setScanBillID(int scanBillID) {
		ScanBillID = scanBillID;
	}
	public int getScanPointItemID() {
		return ScanPointItemID;
	}
	public void setScanPointItemID(int scanPointItemID) {
		ScanPointItemID = scanPointItemID;
	}
	public int getEquipID() {
		return EquipID;
	}
	public void setEquipID(int equipID) {
		EquipID = equipID;
	}
	public int getScanIdx() {
		return ScanIdx;
	}
	public void setScanIdx(int scanIdx) {
		ScanIdx = scanIdx;
	}
	public int getHouse() {
		return House;
	}
	public void setHouse(int house) {
		House = house;
	}
	
}
