package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A prospective customer (PreCust) bill. The server sends it inside PreCusts; the form fills it and
 * CommonHelper.CreateBussinessManageXml/CreateBussinessManageXml1 write it. Houses is the room list of the
 * old format, Rooms (BussinessRooms) the one read from ApiVersion 40500 on. UserList, HouseList and Images
 * are set by the form only.
 */
@Root(name = "PreCust")
public class BussinessManage {

	@Element(name = "BillNO", required = false)
	private String billNO;
	@Element(name = "CustomerID", required = false)
	private int customerId;
	@Element(name = "CustomerName", required = false)
	private String customername;
	@Element(name = "PersonID", required = false)
	private String personID;
	@Element(name = "SexID", required = false)
	private int sexID;
	@Element(name = "Address", required = false)
	private String address;
	@Element(name = "CustomerTypeID", required = false)
	private int customerTypeID;
	@Element(name = "CustomerType", required = false)
	private String customerType;
	@Element(name = "CustomerFromID", required = false)
	private int customerFromID;
	@Element(name = "CustomerFrom", required = false)
	private String customerFrom;
	@Element(name = "CustomerLevelID", required = false)
	private int customerLevelID;
	@Element(name = "CustomerLevel", required = false)
	private String customerLevel;
	@Element(name = "PreCustStatusID", required = false)
	private int preCustStatusID;
	@Element(name = "PreCustStatus", required = false)
	private String preCustStatus;
	@Element(name = "CustomerVistTypeID", required = false)
	private int customerVistTypeID;
	@Element(name = "CustomerVistType", required = false)
	private String customerVistType;
	@Element(name = "CurHangyeID", required = false)
	private int curHangyeID;
	@Element(name = "CurHangye", required = false)
	private String curHangye;
	@Element(name = "RelationID", required = false)
	private int relationID;
	@Element(name = "Relation", required = false)
	private String relation;
	@Element(name = "Phone", required = false)
	private String phone;
	@Element(name = "Telephone", required = false)
	private String telephone;
	@Element(name = "Email", required = false)
	private String email;
	@Element(name = "Date", required = false)
	private String date;
	@Element(name = "Description", required = false)
	private String description;
	@Element(name = "EmployeeID", required = false)
	private int employeeId;
	@Element(name = "EmployeeName", required = false)
	private String employeename;
	@Element(name = "OrgID", required = false)
	private int orgId;
	@Element(name = "OrgName", required = false)
	private String orgname;
	@Element(name = "Houses", required = false)
	private Rooms rooms;
	@Element(name = "Rooms", required = false)
	private BussinessRooms bussinessRooms;
	private String userList;
	private List<SortModel> houseList;
	private List<Accessory> images;

	public String getBillNO() {
		return billNO;
	}

	public void setBillNO(String billNO) {
		this.billNO = billNO;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public int getSexID() {
		return sexID;
	}

	public void setSexID(int sexID) {
		this.sexID = sexID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCustomerTypeID() {
		return customerTypeID;
	}

	public void setCustomerTypeID(int customerTypeID) {
		this.customerTypeID = customerTypeID;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public int getCustomerFromID() {
		return customerFromID;
	}

	public void setCustomerFromID(int customerFromID) {
		this.customerFromID = customerFromID;
	}

	public String getCustomerFrom() {
		return customerFrom;
	}

	public void setCustomerFrom(String customerFrom) {
		this.customerFrom = customerFrom;
	}

	public int getCustomerLevelID() {
		return customerLevelID;
	}

	public void setCustomerLevelID(int customerLevelID) {
		this.customerLevelID = customerLevelID;
	}

	public String getCustomerLevel() {
		return customerLevel;
	}

	public void setCustomerLevel(String customerLevel) {
		this.customerLevel = customerLevel;
	}

	public int getPreCustStatusID() {
		return preCustStatusID;
	}

	public void setPreCustStatusID(int preCustStatusID) {
		this.preCustStatusID = preCustStatusID;
	}

	public String getPreCustStatus() {
		return preCustStatus;
	}

	public void setPreCustStatus(String preCustStatus) {
		this.preCustStatus = preCustStatus;
	}

	public int getCustomerVistTypeID() {
		return customerVistTypeID;
	}

	public void setCustomerVistTypeID(int customerVistTypeID) {
		this.customerVistTypeID = customerVistTypeID;
	}

	public String getCustomerVistType() {
		return customerVistType;
	}

	public void setCustomerVistType(String customerVistType) {
		this.customerVistType = customerVistType;
	}

	public int getCurHangyeID() {
		return curHangyeID;
	}

	public void setCurHangyeID(int curHangyeID) {
		this.curHangyeID = curHangyeID;
	}

	public String getCurHangye() {
		return curHangye;
	}

	public void setCurHangye(String curHangye) {
		this.curHangye = curHangye;
	}

	public int getRelationID() {
		return relationID;
	}

	public void setRelationID(int relationID) {
		this.relationID = relationID;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public String getEmployeename() {
		return employeename;
	}

	public void setEmployeename(String employeename) {
		this.employeename = employeename;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public Rooms getRooms() {
		return rooms;
	}

	public void setRooms(Rooms rooms) {
		this.rooms = rooms;
	}

	public BussinessRooms getBussinessRooms() {
		return bussinessRooms;
	}

	public void setBussinessRooms(BussinessRooms bussinessRooms) {
		this.bussinessRooms = bussinessRooms;
	}

	public String getUserList() {
		return userList;
	}

	public void setUserList(String userList) {
		this.userList = userList;
	}

	public List<SortModel> getHouseList() {
		return houseList;
	}

	public void setHouseList(List<SortModel> houseList) {
		this.houseList = houseList;
	}

	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}
}
