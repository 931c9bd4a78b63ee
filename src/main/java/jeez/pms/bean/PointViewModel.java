/*
 * Holds the details of one point as a plain bean with no XML mapping or logic: scan code, line and
 * point names, address, type fields and the related house and equipment identifiers.
 */
package jeez.pms.bean;

public class PointViewModel {
	private String ScanCode; //当前位置扫描码
	private String LineName; //线路名称
	/**
	 * ShowNo is kept as a String here, whereas PointItemViewModel stores PointShowNo as an int, so
	 * moving a value between them needs a conversion.
	 */
	private String ShowNo; //巡检点
	private String Name; //点名
	private String Address; //具体地址
	private String ST; //点类型
	private int TY; //点状态
	private int PointID; //巡检点Id

	private int PI; //巡检器Id
	/**
	 * HouseID (String) and House (int) are independent fields; no setter copies one into the
	 * other, so callers must set whichever one they later read.
	 */
	private String HouseID; //户ID
	private int EquipID; //设备ID
	private int House; //户ID
	
	public String getScanCode() {
		return ScanCode;
	}


	public void setScanCode(String scanCode) {
		ScanCode = scanCode;
	}


	public String getLineName() {
		return LineName;
	}


	public void setLineName(String lineName) {
		LineName = lineName;
	}


	public String getShowNo() {
		return ShowNo;
	}


	public void setShowNo(String showNo) {
		ShowNo = showNo;
	}


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getAddress() {
		return Address;
	}


	public void setAddress(String address) {
		Address = address;
	}


	public String getST() {
		return ST;
	}


	public void setST(String sT) {
		ST = sT;
	}


	public int getTY() {
		return TY;
	}


	public void setTY(int tY) {
		TY = tY;
	}


	public int getPointID() {
		return PointID;
	}


	public void setPointID(int pointID) {
		PointID = pointID;
	}


	public int getPI() {
		return PI;
	}


	public void setPI(int pI) {
		PI = pI;
	}


	public String getHouseID() {
		return HouseID;
	}


	public void setHouseID(String houseID) {
		HouseID = houseID;
	}


	public int getEquipID() {
		return EquipID;
	}


	public void setEquipID(int equipID) {
		EquipID = equipID;
	}


	public PointViewModel() {
		
	}


	public void setHouse(int house) {
		House = house;
	}


	public int getHouse() {
		return House;
	}

}
