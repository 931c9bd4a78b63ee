/*
 * Carries inspection-point data of the same kind as InspectionContent, with fewer fields. It holds
 * the display order, scan code, date, remark, type, bill, line as text, user, ID, target name,
 * results, images, coordinates and voices. Its Line field is a String, where InspectionContent
 * keeps a numeric LineID and a separate LineName. Voices starts empty, while results and images
 * start null.
 */
package jeez.pms.bean;

import java.util.List;

public class InspectionContentModel {// 巡检点
	/**
	 * Created up front, so getVoices is non-null unless setVoices is given null.
	 */
	private Voices voices = new Voices();
    
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	private int Pi;

	public int getPi() {
		return Pi;
	}

	public void setPi(int pi) {
		Pi = pi;
	}

	private int showNo;

	public int getShowNo() {
		return showNo;
	}

	public void setShowNo(int showNo) {
		this.showNo = showNo;
	}

	private String scanCode;

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

	private String Date;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int BillID;

	public int getBillID() {
		return BillID;
	}

	/**
	 * The parameter has the same name as the field, so "this." is what makes the assignment reach
	 * the field.
	 */
	public void setBillID(int BillID) {
		this.BillID = BillID;
	}

	private String Line;

	public String getLine() {
		return Line;
	}

	public void setLine(String line) {
		Line = line;
	}

	private int UserID;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * Starts null until setResults is called, so callers must check before iterating.
	 */
	private List<InspectionContentResult> results;

	public List<InspectionContentResult> getResults() {
		return results;
	}

	public void setResults(List<InspectionContentResult> results) {
		this.results = results;
	}

	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		this.ID = id;
	}

	private String PN;

	public String getPN() {
		return PN;
	}

	public void setPN(String pN) {
		this.PN = pN;
	}

	private String GoalName;

	public String getGoalName() {
		return GoalName;
	}

	public void setGoalName(String goalName) {
		this.GoalName = goalName;
	}

	/**
	 * Starts null, so getImages returns null until setImages is called.
	 */
	private List<Accessory> images;
	/**
	 * Longitude and latitude start at 0.0, so an unset position reads as 0.0, 0.0.
	 */
	private double longitude;
	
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

	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}
}
