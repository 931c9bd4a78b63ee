/*
 * Carries the data for one scan, bound to a Data element by Simple XML, with optional groups of
 * fields for a house, a customer, a device, an inspection point and line, and equipment. Which
 * group is filled depends on the XML received, and since each element is optional, unused ones
 * keep 0, 0.0 or null. A nested Items element becomes an InspectionItems object, while Item
 * elements placed directly under Data become the BarCodes list. The empLongitude and empLatitude
 * fields carry no annotation, so they are set only in code and never read from or written to XML.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ScanEntity implements Serializable{

	/**
	 * Serialization identity; changing it breaks reading instances serialized with the old value.
	 */
	private static final long serialVersionUID = -421109624352906264L;
	/**
	 * An int element with non-numeric text makes parsing fail; an absent one leaves 0, which is
	 * indistinguishable from a real ID of 0.
	 */
	@Element(name = "HouseID", required = false)
	private int HouseID;
	@Element(name = "HouseNum", required = false)
	private String HouseNum;
	@Element(name = "BusinessType", required = false)
	private int BusinessType;
	/**
	 * The scanned text is kept as a plain string, with no decoding here.
	 */
	@Element(name = "ScanCode", required = false)
	private String ScanCode;
	/**
	 * CodeType is a plain int element; only the values 0 and 1 are named in the comment, and
	 * nothing here rejects other values.
	 */
	@Element(name = "CodeType", required = false)//0==设备.1==巡检字号二维码
	private int CodeType;
	@Element(name = "ScanTime", required = false)
	private String ScanTime;
	
	/**
	 * Customer fields start here; they stay at their defaults unless the XML includes them.
	 */
	@Element(name = "CustomerID", required = false)
	private int CustomerID;
	@Element(name = "CustomerName", required = false)
	private String CustomerName;
	@Element(name = "CustomerPhone", required = false)
	private String CustomerPhone;
	@Element(name = "CustomerMobile", required = false)
	private String CustomerMobile;
	@Element(name = "CustomerEmail", required = false)
	private String CustomerEmail;
	@Element(name = "CustomerOrg", required = false)
	private String CustomerOrg;
	/**
	 * The photo is referenced by an int ID, not held as image data.
	 */
	@Element(name = "CustomerPhotoID", required = false)
	private int CustomerPhotoID;
	@Element(name = "ClientCode", required = false)
	private String ClientCode;
	/**
	 * The field name is lowercase but the XML element is CustomerType, and the accessors are
	 * getCustomertype and setCustomertype.
	 */
	@Element(name = "CustomerType", required = false)
	private String customertype;//客户类型
	/**
	 * The XML element Sex maps to sexID, which is read through getSexID.
	 */
	@Element(name = "Sex", required = false)
	private int sexID;//性别ID
	
	@Element(name = "DeviceID", required = false)//start 设备携带属性
	private int DeviceID;
	@Element(name = "DeviceName", required = false)
	private String DeviceName;
	/**
	 * The element is just Number with no Device prefix, yet it sits in the device block and is
	 * read through getNumber.
	 */
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "DeviceType", required = false)
	private String DeviceType;
	@Element(name = "RunStatus", required = false)
	private String RunStatus;
	@Element(name = "Employee", required = false)
	private String Employee;
	@Element(name = "Organization", required = false)
	private String Organization;
	/**
	 * LimitYear and LastCheckDate are kept as strings, so no date or number check happens on
	 * parse.
	 */
	@Element(name = "LimitYear", required = false)
	private String LimitYear;
	@Element(name = "LastCheckDate", required = false)
	private String LastCheckDate;
	@Element(name = "InstallUnit", required = false)
	private String InstallUnit;	//end 设备携带属性
	
	/**
	 * Address and the point fields follow the device block; Longitude and Latitude are doubles
	 * parsed from element text.
	 */
	@Element(name = "Address", required = false)
	private String Address;
	@Element(name = "PointID", required = false)
	private int PointID;//实验室ID
	@Element(name = "PointName", required = false)
	private String PointName;//实验室名称
	@Element(name = "Longitude", required = false)
	private double Longitude;//实验室经度
	@Element(name = "Latitude", required = false)
	private double Latitude;//实验室纬度
	
	/**
	 * Bill and line IDs default to 0 when those elements are absent.
	 */
	@Element(name = "ScanBillID", required = false)
	private int ScanBillID;//扫描单ID
	@Element(name = "LineID", required = false)
	private int LineID;//扫描路线ID
	@Element(name = "LineName", required = false)
	private String LineName;//扫描路线名
	@Element(name = "PointItemID", required = false)
	private int PointItemID;//扫描点检项ID
	@Element(name = "PointItemName", required = false)
	private String PointItemName;//扫描项目名称
	@Element(name = "ShowNum", required = false)
	private String ShowNum;//巡查字号
	
	@Element(name = "EquipID", required = false)
	private int EquipID;
	@Element(name = "EquipName", required = false)
	private String EquipName;
	/**
	 * Type is an int element distinct from BusinessType and CodeType; its values are not
	 * interpreted in this bean.
	 */
	@Element(name = "Type", required = false)
	private int Type;
	
	/**
	 * The element Items (plural) maps to one InspectionItems object, which is separate from the
	 * inline Item elements below.
	 */
	@Element(name = "Items", required = false)
	private InspectionItems items;
	
	/**
	 * Not mapped to XML; set in code to hold a position separate from the point's Longitude and
	 * Latitude.
	 */
	private double empLongitude;//经度
	private double empLatitude;//纬度
	
	/**
	 * Inline list: each Item element directly under Data becomes a BarCodeItem with no wrapper
	 * element, accessed through getBarCodeitems and setBarCodeitems.
	 */
	@ElementList(inline = true, name = "Item", required = false)
	private List<BarCodeItem> BarCodes;
	
	/**
	 * Returns the list reference held by the field, not a copy, so changes the caller makes to it
	 * show up in this object.
	 */
	public List<BarCodeItem> getBarCodeitems() {
		return BarCodes;
	}
	public void setBarCodeitems(List<BarCodeItem> items) {
		this.BarCodes = items;
	}
	
	/**
	 * Setting these coordinates has no effect on XML output because the fields are unannotated.
	 */
	public void setEmpLongitude(double empLongitude) {
		this.empLongitude = empLongitude;
	}

	public double getEmpLongitude() {
		return empLongitude;
	}

	public void setEmpLatitude(double empLatitude) {
		this.empLatitude = empLatitude;
	}

	public double getEmpLatitude() {
		return empLatitude;
	}
	
	/**
	 * Customer accessors only store and return fields; no validation of phone, mobile or email
	 * format happens here.
	 */
	public void setCustomerID(int customerID) {
        CustomerID=customerID;
    }

    public int getCustomerID() {
        return CustomerID;
    }
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerName() {
        return CustomerName;
    }
    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }
    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }
    public void setCustomerEmail(String customerEmail) {
        CustomerEmail = customerEmail;
    }

    public String getCustomerEmail() {
        return CustomerEmail;
    }
    public void setCustomerOrg(String customerOrg) {
        CustomerOrg = customerOrg;
    }
    public String getCustomerOrg() {
        return CustomerOrg;
    }
    public void setCustomerPhotoID(int customerPhotoID) {
        CustomerPhotoID = customerPhotoID;
    }
    public int getCustomerPhotoID() {
        return CustomerPhotoID;
    }
    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public String getClientCode() {
        return ClientCode;
    }

	public String getCustomertype() {
		return customertype;
	}

	public void setCustomertype(String customertype) {
		this.customertype = customertype;
	}

	public int getSexID() {
		return sexID;
	}

	public void setSexID(int sexID) {
		this.sexID = sexID;
	}

	/**
	 * HouseID and HouseNum are independent; setting one does not update the other.
	 */
	public void setHouseID(int houseid) {
		this.HouseID = houseid;
	}

	public int getHouseID() {
		return this.HouseID;
	}

	public void setHouseNum(String housenum) {
		this.HouseNum = housenum;
	}

	public String getHouseNum() {
		return this.HouseNum;
	}

	public void setScanCode(String scancode) {
		this.ScanCode = scancode;
	}

	public String getScanCode() {
		return this.ScanCode;
	}

	public void setBusinessType(int businesstype) {
		this.BusinessType = businesstype;
	}

	public int getBusinessType() {
		return this.BusinessType;
	}

	/**
	 * Accepts any int, not just the 0 and 1 named by the field comment.
	 */
	public void setCodeType(int codetype) {
		this.CodeType = codetype;
	}

	public int getCodeType() {
		return this.CodeType;
	}

	public void setDeviceID(int deviceid) {
		this.DeviceID = deviceid;
	}

	public int getDeviceID() {
		return this.DeviceID;
	}

	public void setDeviceName(String devicename) {
		this.DeviceName = devicename;
	}

	public String getDeviceName() {
		return this.DeviceName;
	}

	/**
	 * Reads and writes the element named Number, which holds the device number in this bean.
	 */
	public void setNumber(String number) {
		this.Number = number;
	}

	public String getNumber() {
		return this.Number;
	}

	public void setDeviceType(String devicetype) {
		this.DeviceType = devicetype;
	}

	public String getDeviceType() {
		return this.DeviceType;
	}

	public void setRunStatus(String runstatus) {
		this.RunStatus = runstatus;
	}

	public String getRunStatus() {
		return this.RunStatus;
	}

	public void setEmployee(String employee) {
		this.Employee = employee;
	}

	public String getEmployee() {
		return this.Employee;
	}

	public void setOrganization(String organization) {
		this.Organization = organization;
	}

	public String getOrganization() {
		return this.Organization;
	}

	public void setLimitYear(String limityear) {
		this.LimitYear = limityear;
	}

	public String getLimitYear() {
		return this.LimitYear;
	}

	public void setLastCheckDate(String lastcheckdate) {
		this.LastCheckDate = lastcheckdate;
	}

	public String getLastCheckDate() {
		return this.LastCheckDate;
	}

	public void setInstallUnit(String installunit) {
		this.InstallUnit = installunit;
	}

	public String getInstallUnit() {
		return this.InstallUnit;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getAddress() {
		return this.Address;
	}

	public void setPointID(int pointid) {
		this.PointID = pointid;
	}

	public int getPointID() {
		return this.PointID;
	}

	public void setPointName(String pointname) {
		this.PointName = pointname;
	}

	public String getPointName() {
		return this.PointName;
	}

	/**
	 * Longitude and Latitude are plain doubles; no range such as -180 to 180 is enforced.
	 */
	public void setLongitude(double longitude) {
		this.Longitude = longitude;
	}

	public double getLongitude() {
		return this.Longitude;
	}

	public void setLatitude(double latitude) {
		this.Latitude = latitude;
	}

	public double getLatitude() {
		return this.Latitude;
	}

	public void setScanBillID(int scanbillid) {
		this.ScanBillID = scanbillid;
	}

	public int getScanBillID() {
		return this.ScanBillID;
	}

	public void setLineID(int lineid) {
		this.LineID = lineid;
	}

	public int getLineID() {
		return this.LineID;
	}

	public void setLineName(String linename) {
		this.LineName = linename;
	}

	public String getLineName() {
		return this.LineName;
	}

	public void setPointItemID(int pointitemid) {
		this.PointItemID = pointitemid;
	}

	public int getPointItemID() {
		return this.PointItemID;
	}

	public void setPointItemName(String pointitemname) {
		this.PointItemName = pointitemname;
	}

	public String getPointItemName() {
		return this.PointItemName;
	}

	public void setShowNum(String shownum) {
		this.ShowNum = shownum;
	}

	public String getShowNum() {
		return this.ShowNum;
	}

	/**
	 * ScanTime stays as the text from XML; callers must parse it themselves if they need a time
	 * value.
	 */
	public void setScanTime(String scantime) {
		this.ScanTime = scantime;
	}

	public String getScanTime() {
		return this.ScanTime;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public int getType() {
		return this.Type;
	}

	public void setEquipID(int equipid) {
		this.EquipID = equipid;
	}

	public int getEquipID() {
		return this.EquipID;
	}

	public void setEquipName(String equipname) {
		this.EquipName = equipname;
	}

	public String getEquipName() {
		return this.EquipName;
	}

	/**
	 * Replaces the InspectionItems object parsed from Items; passing null makes serialization
	 * leave the element out, since it is optional.
	 */
	public void setItems(InspectionItems items) {
		this.items = items;
	}

	public InspectionItems getItems() {
		return this.items;
	}

	
}
