/*
 * Carries one point-item record as a plain mutable bean with no XML annotations and no logic:
 * point, bill and item identifiers, item text and entered value, two separate latitude/longitude
 * pairs, scan code, names, counters and a list of Accessory attachments. Every accessor only reads
 * or writes its own field, so any rule about which fields belong together is kept by the callers
 * that fill it.
 */
package jeez.pms.bean;

import java.util.ArrayList;
import java.util.List;

public class PointItemViewModel {
	private int PointID;
	private int PointShowNo;
	private int PointTY;
	private int BillID;
	private int ID;
	private int ItemID;
	private String ItemDes;
	/**
	 * Stored as an int rather than a boolean, so callers decide which numbers mean checked; a new
	 * instance holds 0.
	 */
	private int IsChecked;
	private String ActValue;
	/**
	 * PointLatitude/PointLongitude and Latitude/Longitude below are two independent coordinate
	 * pairs; nothing here compares them or keeps them in step, and both start at 0.0.
	 */
	private double PointLatitude;
	private double PointLongitude;
	private double Latitude;
	private double Longitude;
	private String GoalScanCode;
	private String Name;
	private boolean IsM;
	private String RV;
	private int Type;
	private String GoalName;
	private int EQID;
	private int RecordNum;
	private int AccessoriesID;
	private String Remark;
	private String RouteResult;
	/**
	 * Starts as an empty ArrayList, so getAccList returns a usable list on a new instance; it
	 * becomes null only if setAccList(null) is called.
	 */
	private List<Accessory> accList = new ArrayList<Accessory>();
	
	
	
	
	
	
	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}


	public int getAccessoriesID() {
		return AccessoriesID;
	}


	public PointItemViewModel() {
		
	}


	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show up here as well.
	 */
	public void setAccList(List<Accessory> accList) {
		this.accList = accList;
	}


	/**
	 * Returns the live list, not a copy; adding to it changes this object's attachments.
	 */
	public List<Accessory> getAccList() {
		return accList;
	}


	public String getItemDes() {
		return ItemDes;
	}


	public void setItemDes(String itemDes) {
		ItemDes = itemDes;
	}


	public void setPointLongitude(double pointLongitude) {
		PointLongitude = pointLongitude;
	}


	public double getPointLongitude() {
		return PointLongitude;
	}


	public void setPointLatitude(double pointLatitude) {
		PointLatitude = pointLatitude;
	}


	public double getPointLatitude() {
		return PointLatitude;
	}


	public void setLongitude(double longitude) {
		Longitude = longitude;
	}


	public double getLongitude() {
		return Longitude;
	}


	public void setLatitude(double latitude) {
		Latitude = latitude;
	}


	public double getLatitude() {
		return Latitude;
	}


	public String getGoalScanCode() {
		return GoalScanCode;
	}


	public void setGoalScanCode(String goalScanCode) {
		GoalScanCode = goalScanCode;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	/**
	 * Follows the boolean getter pattern of "is" plus the field name, hence the doubled prefix.
	 */
	public boolean isIsM() {
		return IsM;
	}


	public void setIsM(boolean isM) {
		IsM = isM;
	}


	public String getRV() {
		return RV;
	}


	public void setRV(String rV) {
		RV = rV;
	}


	public String getGoalName() {
		return GoalName;
	}


	public void setGoalName(String goalName) {
		GoalName = goalName;
	}


	public int getEQID() {
		return EQID;
	}


	public void setEQID(int eQID) {
		EQID = eQID;
	}


	public int getItemID() {
		return ItemID;
	}


	public void setItemID(int itemID) {
		ItemID = itemID;
	}


	public int getType() {
		return Type;
	}


	public void setType(int type) {
		Type = type;
	}


	public int getRecordNum() {
		return RecordNum;
	}


	public void setRecordNum(int recordNum) {
		RecordNum = recordNum;
	}


	public void setBillID(int billID) {
		BillID = billID;
	}


	public int getBillID() {
		return BillID;
	}


	public void setPointID(int pointID) {
		PointID = pointID;
	}


	public int getPointID() {
		return PointID;
	}


	public void setPointShowNo(int pointShowNo) {
		PointShowNo = pointShowNo;
	}


	public int getPointShowNo() {
		return PointShowNo;
	}


	public void setPointTY(int pointTY) {
		PointTY = pointTY;
	}


	public int getPointTY() {
		return PointTY;
	}


	public void setID(int iD) {
		ID = iD;
	}


	public int getID() {
		return ID;
	}

	
	public void setIsChecked(int isChecked) {
		IsChecked = isChecked;
	}


	public int getIsChecked() {
		return IsChecked;
	}


	public String getActValue() {
		return ActValue;
	}


	public void setActValue(String actValue) {
		ActValue = actValue;
	}


	public String getRemark() {
		return Remark;
	}


	public void setRemark(String remark) {
		Remark = remark;
	}


	public String getRouteResult() {
		return RouteResult;
	}


	public void setRouteResult(String routeResult) {
		RouteResult = routeResult;
	}
	
	
}
