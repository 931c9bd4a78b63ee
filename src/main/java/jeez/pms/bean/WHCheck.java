/*
 * Holds one stocktaking row as plain get/set pairs with no XML annotations and no logic, so every
 * value set is returned unchanged and nothing is validated. Each row ties a check scheme (ID and
 * name), an employee, a warehouse (ID and name) and an organization name to one material line
 * identified by number, model, area, batch and bar code, and carries an account quantity beside an
 * actual quantity. Unset int fields read 0, unset strings read null and unset quantities read 0.0.
 */
package jeez.pms.bean;

/**
 * 盘点单
 * 
 * 
 */
public class WHCheck {

	private int ID;

	/**
	 * Kept as text; no date parsing or formatting happens here, so the caller decides the format.
	 */
	private String Date;

	private int CheckSchemeID;
	private String CheckSchemeName;
	private int EmployeeID;
	private String Description;

	private int WarehouseID;
	private String WareName;

	private String MaterialNumber;

	private String Model;

	private String PArea;

	private String BatchNO;

	/**
	 * Stored as float while ActualQty is double; arithmetic mixing the two widens this value to
	 * double, e.g. 2.5f minus 3.0 gives -0.5.
	 */
	private float AccountQty;

	private double ActualQty;

	private String BarCode;
	private String OrgName;

	public int getCheckSchemeID() {
		return CheckSchemeID;
	}

	public void setCheckSchemeID(int checkSchemeID) {
		CheckSchemeID = checkSchemeID;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getCheckSchemeName() {
		return CheckSchemeName;
	}

	public void setCheckSchemeName(String checkSchemeName) {
		CheckSchemeName = checkSchemeName;
	}


	public int getWarehouseID() {
		return WarehouseID;
	}

	public void setWarehouseID(int warehouseID) {
		WarehouseID = warehouseID;
	}

	public String getMaterialNumber() {
		return MaterialNumber;
	}

	public void setMaterialNumber(String materialNumber) {
		MaterialNumber = materialNumber;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		Model = model;
	}

	public String getPArea() {
		return PArea;
	}

	public void setPArea(String pArea) {
		PArea = pArea;
	}

	public String getBatchNO() {
		return BatchNO;
	}

	public void setBatchNO(String batchNO) {
		BatchNO = batchNO;
	}

	public float getAccountQty() {
		return AccountQty;
	}

	public void setAccountQty(float accountQty) {
		AccountQty = accountQty;
	}

	public double getActualQty() {
		return ActualQty;
	}

	public void setActualQty(double actualQty) {
		ActualQty = actualQty;
	}

	public String getWareName() {
		return WareName;
	}

	public void setWareName(String wareName) {
		WareName = wareName;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}
}
