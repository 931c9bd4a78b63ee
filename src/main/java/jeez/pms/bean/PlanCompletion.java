/*
 * Holds one plan-completion record as a flat set of IDs and display strings plus an optional
 * nested PlanCompletionDetails list, mapped to and from XML by the Simple XML framework through
 * the annotations on its fields. Every field is marked required = false, so a document that lacks
 * any element still reads, and that field keeps its initial value: 0 for the int IDs, an empty
 * string for text and null for the detail block. The getters and setters only copy values, and the
 * serializer works on the annotated fields, so accessor names such as getBillNO for the BillNo
 * element do not change the XML.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PlanCompletion")
public class PlanCompletion  implements Serializable{

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -6927931712168884058L;
	/**
	 * The name attribute, not the field name, is the XML tag, so renaming a field leaves the XML
	 * unchanged while changing the name attribute changes the documents this class reads and
	 * writes.
	 */
	@Element(name = "ID",required = false)
	private int ID;
	@Element(name = "PlanManageID",required = false)
	private int PlanManageID;
	@Element(name = "UserList",required = false)
	private String UserList = "";
	
	@Element(name = "EmployeeID",required = false)
	private int EmployeeID;
	
	@Element(name = "Description",required = false)
	private String Description = "";
	/**
	 * The tag is BillNo while the accessors are setBillNO and getBillNO; only this annotation
	 * decides the XML name.
	 */
	@Element(name = "BillNo",required = false)
	private String BillNo = "";
	@Element(name = "Date",required = false)
	private String Date = "";
	
	@Element(name = "EmployeeName",required = false)
	private String EmployeeName= "";
	
	@Element(name = "CheckID",required = false)
	private int CheckID;
	@Element(name = "PlanBillNo",required = false)
	private String PlanBillNo= "";
	
	@Element(name = "PlanName",required = false)
	private String PlanName= "";
	
	@Element(name = "PlanTypeID",required = false)
	private int PlanTypeID;
	@Element(name = "PlanTypeName",required = false)
	private String PlanTypeName= "";
	
	@Element(name = "PlanCategoryID",required = false)
	private int PlanCategoryID;
	@Element(name = "PlanCategoryName",required = false)
	private String PlanCategoryName= "";
	
	@Element(name = "PlanCycleID",required = false)
	private int PlanCycleID;
	@Element(name = "PlanCycleName",required = false)
	private String PlanCycleName= "";
	
	@Element(name = "OrganizationID",required = false)
	private int OrganizationID;
	@Element(name = "OrgName",required = false)
	private String OrgName= "";
	
	/**
	 * The period bounds are kept as raw strings, and no format is parsed or checked here.
	 */
	@Element(name = "FrTime",required = false)
	private String FrTime= "";
	@Element(name = "ToTime",required = false)
	private String ToTime= "";
	
	@Element(name = "DepartMentID",required = false)
	private int DepartMentID;
	@Element(name = "DepartMentName",required = false)
	private String DepartMentName= "";
	
	@Element(name = "PlanDesciption",required = false)
	private String PlanDesciption= "";
	@Element(name = "AccessoriesID",required = false)
	private int AccessoriesID;
	
	@Element(name = "MsgID",required = false)
	private int MsgID;
	
	/**
	 * The field shares its name with its type: in type position the name means the class, and in
	 * expressions it means this field. It stays null until set or read from XML, and an optional
	 * element whose value is null is left out when writing.
	 */
	@Element(name = "PlanCompletionDetails",required = false)
	private PlanCompletionDetails PlanCompletionDetails;
	public void setID(int aID){
		ID = aID;
	}
	public int getID(){
		return ID;
	}
	public void setPlanManageID(int aPlanManageID){
		PlanManageID = aPlanManageID;
	}
	public int getPlanManageID(){
		return PlanManageID;
	}
	
	public void setUserList(String UserList){
		this.UserList = UserList;
	}
	public String getUserList(){
		return UserList;
	}
	
	public void setEmployeeID(int EmployeeID){
		this.EmployeeID = EmployeeID;
	}
	public int getEmployeeID(){
		return EmployeeID;
	}
	
	public void setDescription(String Description){
		this.Description = Description;
	}
	public String getDescription(){
		return Description;
	}
	public void setPlanCompletionDetails(PlanCompletionDetails PlanCompletionDetails){
		this.PlanCompletionDetails = PlanCompletionDetails;
	}
	/**
	 * Returns null when the XML had no PlanCompletionDetails element or the setter was never
	 * called, so callers must check before reaching the list.
	 */
	public PlanCompletionDetails getPlanCompletionDetails(){
		return PlanCompletionDetails;
	}
	public void setMsgID(int MsgID){
		this.MsgID = MsgID;
	}
	public int getMsgID(){
		return MsgID;
	}	
	public void setBillNO(String BillNO){
		this.BillNo = BillNO;
	}
	public String getBillNO(){
		return BillNo;
	}	
	public void setDate(String Date){
		this.Date = Date;
	}
	public String getDate(){
		return Date;
	}	
	public void setEmployeeName(String EmployeeName){
		this.EmployeeName = EmployeeName;
	}
	public String getEmployeeName(){
		return EmployeeName;
	}	
	/**
	 * The parameter is named ID, so inside this method ID means the argument rather than the field
	 * ID, and only CheckID changes.
	 */
	public void setCheckID(int ID){
		this.CheckID = ID;
	}
	
	public int getCheckID(){
		return CheckID;
	}	
	public void setPlanBillNo(String PlanBillNo){
		this.PlanBillNo = PlanBillNo;
	}
	
	public String getPlanBillNo(){
		return PlanBillNo;
	}
	
	public void setPlanName(String PlanName){
		this.PlanName = PlanName;
	}
	
	public String getPlanName(){
		return PlanName;
	}	
	
	public void setPlanTypeID(int PlanTypeID){
		this.PlanTypeID = PlanTypeID;
	}
	public int getPlanTypeID(){
		return PlanTypeID;
	}	
	public void setPlanTypeName(String PlanTypeName){
		this.PlanTypeName = PlanTypeName;
	}
	public String getPlanTypeName(){
		return PlanTypeName;
	}	
	
	public void setPlanCategoryID(int PlanCategoryID){
		this.PlanCategoryID = PlanCategoryID;
	}
	public int getPlanCategoryID(){
		return PlanCategoryID;
	}	
	public void setPlanCategoryName(String PlanCategoryName){
		this.PlanCategoryName = PlanCategoryName;
	}
	public String getPlanCategoryName(){
		return PlanCategoryName;
	}	
	
	
	public void setPlanCycleID(int PlanCycleID){
		this.PlanCycleID = PlanCycleID;
	}
	public int getPlanCycleID(){
		return PlanCycleID;
	}	
	public void setPlanCycleName(String PlanCycleName){
		this.PlanCycleName = PlanCycleName;
	}
	public String getPlanCycleName(){
		return PlanCycleName;
	}	
	
		
	public void setOrganizationID(int OrganizationID){
		this.OrganizationID = OrganizationID;
	}
	public int getOrganizationID(){
		return OrganizationID;
	}	
	public void setOrgName(String OrgName){
		this.OrgName = OrgName;
	}
	public String getOrgName(){
		return OrgName;
	}	
	public void setFrTime(String FrTime){
		this.FrTime = FrTime;
	}
	public String getFrTime(){
		return FrTime;
	}	
	
	public void setToTime(String ToTime){
		this.ToTime = ToTime;
	}
	public String getToTime(){
		return ToTime;
	}	
	
	
	public void setDepartMentID(int DepartMentID){
		this.DepartMentID = DepartMentID;
	}
	public int getDepartMentID(){
		return DepartMentID;
	}	
	public void setDepartMentName(String DepartMentName){
		this.DepartMentName = DepartMentName;
	}
	public String getDepartMentName(){
		return DepartMentName;
	}	
	public void setPlanDesciption(String PlanDesciption){
		this.PlanDesciption = PlanDesciption;
	}
	public String getPlanDesciption(){
		return PlanDesciption;
	}	
	public void setAccessoriesID(int AccessoriesID){
		this.AccessoriesID = AccessoriesID;
	}
	public int getAccessoriesID(){
		return AccessoriesID;
	}


}
