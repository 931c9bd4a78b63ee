/*
 * Describes one managed plan: identity, bill number, owning department and organization, period,
 * weight and finish figures, type, category and cycle, plus an optional nested PlanTaskDetails
 * list of its tasks. Simple XML maps it through the field annotations, all optional, so missing
 * elements keep the initial 0, empty string or null. It repeats many PlanCompletion fields but
 * differs in types, such as CheckID being a long here and an int there, so copying between the two
 * needs care with that field.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PlanManage")
public class PlanManage implements Serializable{

	/**
	 * Java serialization version id; keep it fixed so stored instances still deserialize.
	 */
	private static final long serialVersionUID = -3897443989566320737L;
	@Element(name = "ID",required = false)
	private int ID;
	@Element(name = "Name",required = false)
	private String Name = "";
	/**
	 * The tag here is BillNO with a capital O, while PlanCompletion uses BillNo; the two are
	 * distinct XML names.
	 */
	@Element(name = "BillNO",required = false)
	private String BillNO = "";
	
	@Element(name = "DepartMentID",required = false)
	private int DepartMentID;
	@Element(name = "DepartMentName",required = false)
	private String DepartMentName = "";
	@Element(name = "OrganizationID",required = false)
	private int OrganizationID;
	@Element(name = "OrgName",required = false)
	private String OrgName = "";
	@Element(name = "FrTime",required = false)
	private String FrTime = "";
	@Element(name = "ToTime",required = false)
	private String ToTime = "";
	/**
	 * WeightRatio and FinishRate hold numbers as strings; nothing here parses them, and both
	 * default to an empty string rather than "0", so arithmetic on them must handle empty values.
	 */
	@Element(name = "WeightRatio",required = false)
	private String WeightRatio = "";
	
	@Element(name = "Description",required = false)
	private String Description = "";
	/**
	 * A long, unlike the int CheckID of PlanCompletion, so narrowing it to int when copying across
	 * loses values outside the int range.
	 */
	@Element(name = "CheckID",required = false)
	private long CheckID;
	@Element(name = "FinishRate",required = false)
	private String FinishRate = "";
	@Element(name = "AccessoriesID",required = false)
	private int AccessoriesID;
	
	@Element(name = "PlanTypeID",required = false)
	private int PlanTypeID;
	
	@Element(name = "PlanTypeName",required = false)
	private String PlanTypeName = "";
	
	@Element(name = "PlanCategoryID",required = false)
	private int PlanCategoryID;
	
	@Element(name = "PlanCategoryName",required = false)
	private String PlanCategoryName = "";
	
	@Element(name = "PlanCycleID",required = false)
	private int PlanCycleID;
	
	@Element(name = "PlanCycleName",required = false)
	private String PlanCycleName = "";
	
	/**
	 * The field and its type share a name; the field is null until set or read, and it is omitted
	 * from written XML while null, so callers of getPlanTaskDetails must check for null.
	 */
	@Element(name = "PlanTaskDetails",required = false)
	private PlanTaskDetails PlanTaskDetails;
	/**
	 * Setters assign directly with no validation; the a-prefixed parameters keep the field names
	 * unshadowed.
	 */
	public void setID(int aID){
		ID = aID;
	}
	public int getID(){
		return ID;
	}
	public void setName(String aName){
		Name = aName;
	}
	public String getName(){
		return Name;
	}
	public void setBillNO(String aBillNO){
		BillNO = aBillNO;
	}
	public String getBillNO(){
		return BillNO;
	}
	public void setDepartMentID(int aDepartMentID){
		DepartMentID = aDepartMentID;
	}
	public int getDepartMentID(){
		return DepartMentID;
	}
	public void setDepartMentName(String aDepartMentName){
		DepartMentName = aDepartMentName;
	}
	public String getDepartMentName(){
		return DepartMentName;
	}
	public void setOrganizationID(int aOrganizationID){
		OrganizationID = aOrganizationID;
	}
	public int getOrganizationID(){
		return OrganizationID;
	}
	public void setOrgName(String aOrgName){
		OrgName = aOrgName;
	}
	public String getOrgName(){
		return OrgName;
	}
	public void setFrTime(String aFrTime){
		FrTime = aFrTime;
	}
	public String getFrTime(){
		return FrTime;
	}
	public void setToTime(String aToTime){
		ToTime = aToTime;
	}
	public String getToTime(){
		return ToTime;
	}
	
	public void setWeightRatio(String WeightRatio){
		this.WeightRatio = WeightRatio;
	}
	
	public String getWeightRatio(){
		return WeightRatio;
	}
	
	public void setDescription(String Description){
		this.Description = Description;
	}
	
	public String getDescription(){
		return Description;
	}
	
	/**
	 * Takes a long, so an int argument widens without loss.
	 */
	public void setCheckID(long CheckID){
		this.CheckID = CheckID;
	}
	
	public long getCheckID(){
		return CheckID;
	}
	public void setFinishRate(String FinishRate){
		this.FinishRate = FinishRate;
	}
	
	public String getFinishRate(){
		return FinishRate;
	}
	
	public void setAccessoriesID(int AccessoriesID){
		this.AccessoriesID = AccessoriesID;
	}
	public int getAccessoriesID() {
		return AccessoriesID;
	}
	
	public void setPlanTypeID(int PlanTypeID){
		this.PlanTypeID = PlanTypeID;
	}
	
	public int getPlanTypeID() {
		return PlanTypeID;
	}
	
	public void setPlanTypeName(String PlanTypeName){
		this.PlanTypeName = PlanTypeName;
	}
	
	public String getPlanTypeName() {
		return PlanTypeName;
	}
	
	
	public void setPlanCategoryID(int PlanCategoryID){
		this.PlanCategoryID = PlanCategoryID;
	}
	
	public int getPlanCategoryID() {
		return PlanCategoryID;
	}
	
	public void setPlanCategoryName(String PlanCategoryName){
		this.PlanCategoryName = PlanCategoryName;
	}
	
	public String getPlanCategoryName() {
		return PlanCategoryName;
	}
	
	public void setPlanCycleID(int PlanCycleID){
		this.PlanCycleID = PlanCycleID;
	}
	
	public int getPlanCycleID() {
		return PlanCycleID;
	}
	
	public void setPlanCycleName(String PlanCycleName){
		this.PlanCycleName = PlanCycleName;
	}
	
	public String getPlanCycleName() {
		return PlanCycleName;
	}
	public void setPlanTaskDetails(PlanTaskDetails PlanTaskDetails){
		this.PlanTaskDetails = PlanTaskDetails;
	}
	public PlanTaskDetails getPlanTaskDetails(){
		return PlanTaskDetails;
	}
}
