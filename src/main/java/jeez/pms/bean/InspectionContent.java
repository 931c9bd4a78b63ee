/*
 * Holds one inspection point on a route. It keeps IDs for the line item, point, line, equipment
 * and bill, plus the point's name and address, scan code, target name, date, user, remark, type,
 * display order, a checked flag, coordinates, recorded voices and the per-content results. No
 * field carries an XML annotation, so values come only through the setters. Voices starts as an
 * empty object, while the results list starts null.
 */
package jeez.pms.bean;

import java.util.List;

public class InspectionContent {// 巡检点

	/**
	 * Created up front, so getVoices returns non-null until setVoices is given null.
	 */
	private Voices voices = new Voices();
    
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	/**
	 * An int flag rather than a boolean. It starts at 0, and values are not checked here.
	 */
	private int IsChecked;

	public int getIsChecked() {
		return IsChecked;
	}

	public void setIsChecked(int isChecked) {
		this.IsChecked = isChecked;
	}

	private int LineItemID;

	public int getLineItemID() {
		return LineItemID;
	}

	public void setLineItemID(int lineItemID) {
		LineItemID = lineItemID;
	}

	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	private int PointID;

	public int getPointID() {
		return PointID;
	}

	public void setPointID(int pointID) {
		PointID = pointID;
	}

	private int PI;

	public int getPI() {
		return PI;
	}

	public void setPI(int pI) {
		PI = pI;
	}

	private String PointName;

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	private String PointAddress;

	public String getPointAddress() {
		return PointAddress;
	}

	public void setPointAddress(String pointAddress) {
		PointAddress = pointAddress;
	}

	private int LineID;

	public int getLineID() {
		return LineID;
	}

	public void setLineID(int lineID) {
		LineID = lineID;
	}

	private String LineName;

	public String getLineName() {
		return LineName;
	}

	public void setLineName(String lineName) {
		LineName = lineName;
	}

	private int EquipID;

	public int getEquipID() {
		return EquipID;
	}

	public void setEquipID(int equipID) {
		EquipID = equipID;
	}

	private String ScanCode;

	public String getScanCode() {
		return ScanCode;
	}

	public void setScanCode(String scanCode) {
		ScanCode = scanCode;
	}

	private String GoalName;

	public String getGoalName() {
		return GoalName;
	}

	public void setGoalName(String goalName) {
		GoalName = goalName;
	}

	/**
	 * Kept as a String. No date parsing or format check happens here.
	 */
	private String Date;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	private int UserID;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	private String Remark;

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	private int Type;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	/**
	 * A plain int display order. Setting it does not reorder anything by itself.
	 */
	private int ShowNo;

	public int getShowNo() {
		return ShowNo;
	}

	public void setShowNo(int showNo) {
		ShowNo = showNo;
	}
	/**
	 * 定位信息
	 */
	private double longitude;
	/**
	 * Longitude and latitude are doubles that start at 0.0. An unset location therefore reads as
	 * 0.0, 0.0, and this class does not tell that apart from a real position.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLongitude() {
		return longitude;
	}

	private double latitude;
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}
	private int BillID;
	public int getBillID() {
		return BillID;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	/**
	 * Starts null, unlike voices, so callers that iterate it must handle null.
	 */
	private List<InspectionContentResult> inspectionContentResults;

	public List<InspectionContentResult> getInspectionContentResults() {
		return inspectionContentResults;
	}

	public void setInspectionContentResults(
			List<InspectionContentResult> inspectionContentResults) {
		this.inspectionContentResults = inspectionContentResults;
	}

}
