/*
 * Simple XML binding for one Point element used in free inspection, carrying point, area and
 * equipment names and scan codes, a type code, data and point item IDs, house fields, standards
 * and voice memos. Only annotated fields are read from XML; Date, UserID, Remark, ID, images and
 * forstInt are filled locally through setters. The fields are not all declared together, since
 * several plain fields sit below the getters.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Point") 
public class InspectionPointFree {
	/**
	 * Local counter that starts at 0 and has no XML mapping; its only access is through
	 * getForstInt and setForstInt.
	 */
	private int forstInt=0;
	@Element(name = "PointID", required = false)
	private int PointID;
	@Element(name = "PointName", required = false)
	private String PointName;
	@Element(name = "PointAddress", required = false)
	private String PointAddress;
	/**
	 * Separate scan codes for the area and the equipment; both are optional and can be null on the
	 * same point.
	 */
	@Element(name = "AreaScanCode", required = false)
	private String AreaScanCode;
	@Element(name = "EquipScanCode", required = false)
	private String EquipScanCode;
	@Element(name = "AreaName", required = false)
	private String AreaName;
	@Element(name = "EquipName", required = false)
	private String EquipName;
	/**
	 * Read as an integer code; nothing here maps its values to the InspectionTypeEnum constants.
	 */
	@Element(name = "Type", required = false)
	private int Type;
	@Element(name = "DataId", required = false)
	private int DataId;
	@Element(name = "PointItemID", required = false)
	private int PointItemID;
	@Element(name = "EquipID", required = false)
	private int EquipID;
	
	/**
	 * House is an int while HouseID and HouseNumber are text; each is read and set on its own with
	 * no conversion between them.
	 */
	@Element(name = "House", required = false)
	private int House;
	@Element(name = "HouseID", required = false)
	private String HouseID;
	@Element(name = "HouseNumber", required = false)
	private String HouseNumber;
	public int getDataId() {
		return DataId;
	}

	public void setDataId(int dataId) {
		DataId = dataId;
	}

	/**
	 * Returns the Date field declared further down, which has no XML annotation and so is null
	 * until setDate is called.
	 */
	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * Date, UserID and Remark have no annotations, so XML parsing leaves them at null or 0 and
	 * only setters give them values.
	 */
	private String Date;
	private int  UserID;
	private String Remark;

	/**
	 * Local ID, separate from PointID and DataId, which come from the XML.
	 */
	private int ID;
	/**
	 * Null when the XML has no Standards element.
	 */
	@Element(name = "Standards", required = false)
	private Standards standards;
	/**
	 * Starts as a new Voices object so getVoices is non-null by default, until the XML supplies
	 * Voices or setVoices replaces it.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices=new Voices();//语音备忘录

	/**
	 * Attachment images are not mapped from XML and stay null until setImages is called.
	 */
	private List<Accessory> images;

	
	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}
	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}

	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	
	public int getPointID() {
		return PointID;
	}

	public void setPointID(int pointID) {
		PointID = pointID;
	}

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public String getPointAddress() {
		return PointAddress;
	}

	public void setPointAddress(String pointAddress) {
		PointAddress = pointAddress;
	}

	public String getAreaScanCode() {
		return AreaScanCode;
	}

	public void setAreaScanCode(String areaScanCode) {
		AreaScanCode = areaScanCode;
	}

	public String getEquipScanCode() {
		return EquipScanCode;
	}

	public void setEquipScanCode(String equipScanCode) {
		EquipScanCode = equipScanCode;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getEquipName() {
		return EquipName;
	}

	public void setEquipName(String equipName) {
		EquipName = equipName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}
	
	public String getHouseID() {
		return HouseID;
	}

	public void setHouseID(String houseID) {
		HouseID = houseID;
	}
	
	public Standards getStandards() {
		return standards;
	}

	public void setStandards(Standards standards) {
		this.standards = standards;
	}
	
	public int getForstInt() {
		return forstInt;
	}

	public void setForstInt(int forstInt) {
		this.forstInt = forstInt;
	}
	public String getHouseNumber() {
		return HouseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}
	public int getHouse() {
		return House;
	}

	public void setHouse(int house) {
		House = house;
	}
	
	public int getPointItemID() {
		return PointItemID;
	}

	public void setPointItemID(int pointItemID) {
		PointItemID = pointItemID;
	}
	
	public int getEquipID() {
		return EquipID;
	}

	public void setEquipID(int equipID) {
		EquipID = equipID;
	}
	
}
