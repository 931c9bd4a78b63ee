/*
 * Holds one point with latitude, longitude, display number, scan code and further codes, mapped to
 * short XML tags such as LAT and LNG by Simple XML. Unlike the plan beans it does not implement
 * Serializable. All elements are optional, so absent ones keep their initial values, and the EQS
 * and EIS members start as fresh instances so their getters return non-null unless a setter passes
 * null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Point")
public class Point
{	
	/**
	 * Field names differ from the tags: Latitude is read from LAT and Longitude from LNG, and both
	 * are 0.0 when missing.
	 */
	@Element(name = "LAT",required = false)
	private double Latitude;
	@Element(name = "LNG",required = false)
	private double Longitude;
	@Element(name = "ShowNo",required = false)
	private int ShowNo = 0;
	/**
	 * 传感器上的二维码
	*/	
	@Element(name = "No",required = false)
	private String ScanCode = "";


	/**
	 * 所属部门ID
	*/	
	@Element(name = "PID",required = false)
	private int PID = 0;


	/**
	 * 所属部门Name
	*/	
	@Element(name = "PN",required = false)
	private String PN = "";

	/**
	 * 具体部位
	*/	
	@Element(name = "AD",required = false)
	private String AD = "";

	/**
	 * 终端编号
	*/	
	@Element(name = "PI",required = false)
	private int PI = 0;


	/**
	 * 机组和设备编号
	*/	
	@Element(name = "PIN",required = false)
	private String PIN = "";


	/**
	 * 设备Name
	*/	
	@Element(name = "ST",required = false)
	private String ST = "";


	/**
	 * 巡检点类型
	*/	
	@Element(name = "TY",required = false)
	private int TY = 0;


	/**
	 * 扩展字段
	*/	
	@Element(name = "EQS",required = false)
	private EQS EQS = new EQS();


	/**
	 * 扩展字段名称
	*/	
	@Element(name = "EIS",required = false)
	private EIS EIS = new EIS();
	
	/**
	 * HouseID is text while House is an int; they are separate elements, and nothing here keeps
	 * them in step.
	 */
	@Element(name = "HouseID",required = false)
	private String HouseID = "";

	@Element(name = "House",required = false)
	private int House = 0;
	
	@Element(name = "BillID",required = false)
	private int BillID = 0;
	
	@Element(name = "Description",required = false)
	private String Description = "";
	
	/**
	 * An int rather than a boolean, 0 by default; the setter stores any value unchanged.
	 */
	@Element(name = "IsChecked",required = false)
	private int IsChecked = 0;
	public void setLongitude(double Longitude){
		this.Longitude = Longitude;
	}
	public double getLongitude(){
		return Longitude;
	}	
	public void setLatitude(double Latitude){
		this.Latitude = Latitude;
	}
	public double getLatitude(){
		return Latitude;
	}
	 
	
	
	public int getIsChecked() {
		return IsChecked;
	}
	public void setIsChecked(int isChecked) {
		IsChecked = isChecked;
	}
	public int getShowNo() {
		return ShowNo;
	}
	public void setShowNo(int showNo) {
		ShowNo = showNo;
	}
	public String getScanCode() {
		return ScanCode;
	}
	public void setScanCode(String scanCode) {
		ScanCode = scanCode;
	}
	public int getPID() {
		return PID;
	}
	public void setPID(int pID) {
		PID = pID;
	}
	public String getPN() {
		return PN;
	}
	public void setPN(String pN) {
		PN = pN;
	}
	public String getAD() {
		return AD;
	}
	public void setAD(String aD) {
		AD = aD;
	}
	public int getPI() {
		return PI;
	}
	public void setPI(int pI) {
		PI = pI;
	}
	public String getPIN() {
		return PIN;
	}
	public void setPIN(String pIN) {
		PIN = pIN;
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
	/**
	 * Returns the held instance itself, so changes made through it show up in this point.
	 */
	public EQS getEQS() {
		return EQS;
	}
	/**
	 * Passing null here makes getEQS return null afterwards, replacing the non-null default.
	 */
	public void setEQS(EQS eQS) {
		EQS = eQS;
	}
	public EIS getEIS() {
		return EIS;
	}
	public void setEIS(EIS eIS) {
		EIS = eIS;
	}
	
	public String getHouseID() {
		return HouseID;
	}
	public void setHouseID(String houseID) {
		HouseID = houseID;
	}
	public int getBillID() {
		return BillID;
	}
	public void setBillID(int billID) {
		BillID = billID;
	}
	public int getHouse() {
		return House;
	}
	public void setHouse(int house) {
		House = house;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	
	
}
