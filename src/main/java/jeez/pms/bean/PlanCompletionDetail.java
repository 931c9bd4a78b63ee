/*
 * Carries one task line inside a plan completion: task identity, previous and current progress
 * text and percentages, status and dates, read and written by Simple XML through its annotated
 * fields. All mapped fields are optional, so absent elements leave the initial values, and
 * progress percentages are held as strings, with PrePecent starting at "0" and CurrentPecent at an
 * empty string. CheckStatus has no annotation, so it exists only in memory and in Java
 * serialization, never in the XML.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PlanCompletionDetail")
public class PlanCompletionDetail implements Serializable{

	/**
	 * Fixed Java serialization version id; keep it unchanged so stored instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = -2629621383197038065L;


	/**
	 * PlanTaskID and TaskID are separate ints, and both read as 0 when their elements are missing,
	 * so a 0 cannot be told apart from an absent value.
	 */
	@Element(name = "PlanTaskID",required = false)
	private int PlanTaskID;
	
	@Element(name = "TaskID",required = false)
	private int TaskID;
	
	@Element(name = "Number",required = false)
	private String Number = "";
	@Element(name = "Name",required = false)
	private String Name= "";
	
	@Element(name = "TaskDescription",required = false)
	private String TaskDescription= "";
	
	@Element(name = "PreCompleteInfo",required = false)
	private String PreCompleteInfo= "";
	
	/**
	 * Starts at "0" rather than empty, so a missing PrePecent reads as zero while a missing
	 * CurrentPecent reads as an empty string; code that parses these must handle the empty case.
	 */
	@Element(name = "PrePecent",required = false)
	private String PrePecent= "0";
	
	@Element(name = "CurrentCompleteInfo",required = false)
	private String CurrentCompleteInfo= "";
	
	@Element(name = "CurrentPecent",required = false)
	private String CurrentPecent= "";
	
	@Element(name = "CompleteItem",required = false)
	private String CompleteItem= "";
	
	@Element(name = "PlanTaskStatusID",required = false)
	private int PlanTaskStatusID;
	
	@Element(name = "PlanTaskStatusName",required = false)
	private String PlanTaskStatusName= "";
	
	@Element(name = "StartDate",required = false)
	private String StartDate= "";
	@Element(name = "EndDate",required = false)
	private String EndDate= "";
	
	@Element(name = "Description",required = false)
	private String Description= "";
	
	private int CheckStatus;
	public void setPlanTaskID(int PlanTaskID){
		this.PlanTaskID = PlanTaskID;
	}
	public int getPlanTaskID(){
		return PlanTaskID;
	}
	public void setPreCompleteInfo(String PreCompleteInfo){
		this.PreCompleteInfo = PreCompleteInfo;
	}
	public String getPreCompleteInfo(){
		return PreCompleteInfo;
	}
	public void setPrePecent(String PrePecent){
		this.PrePecent = PrePecent;
	}
	public String getPrePecent(){
		return PrePecent;
	}
	
	public void setCurrentCompleteInfo(String CurrentCompleteInfo){
		this.CurrentCompleteInfo = CurrentCompleteInfo;
	}
	public String getCurrentCompleteInfo(){
		return CurrentCompleteInfo;
	}
	
	public void setCurrentPecent(String CurrentPecent){
		this.CurrentPecent = CurrentPecent;
	}
	public String getCurrentPecent(){
		return CurrentPecent;
	}
	
	public void setCompleteItem(String CompleteItem){
		this.CompleteItem = CompleteItem;
	}
	public String getCompleteItem(){
		return CompleteItem;
	}
	
	public void setPlanTaskStatusID (int PlanTaskStatusID) {
		this.PlanTaskStatusID = PlanTaskStatusID;
	}
	
	public int getPlanTaskStatusID() {
		return PlanTaskStatusID;
	}
	
	public void setStartDate (String StartDate) {
		this.StartDate = StartDate;
	}
	
	public String getStartDate() {
		return StartDate;
	}
	
	public void setEndDate (String EndDate) {
		this.EndDate = EndDate;
	}
	
	public String getEndDate() {
		return EndDate;
	}
	
	public void setDescription (String Description) {
		this.Description = Description;
	}
	
	public String getDescription() {
		return Description;
	}
	
	public void setTaskID (int TaskID) {
		this.TaskID = TaskID;
	}
	
	public int getTaskID() {
		return TaskID;
	}
	
	public void setNumber (String Number) {
		this.Number = Number;
	}
	
	public String getNumber() {
		return Number;
	}
	
	public void setName (String Name) {
		this.Name = Name;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setTaskDescription (String TaskDescription) {
		this.TaskDescription = TaskDescription;
	}
	
	public String getTaskDescription() {
		return TaskDescription;
	}
	
	public void setPlanTaskStatusName (String PlanTaskStatusName) {
		this.PlanTaskStatusName = PlanTaskStatusName;
	}
	
	public String getPlanTaskStatusName() {
		return PlanTaskStatusName;
	}
	
	public void setCheckStatus (int CheckStatus) {
		this.CheckStatus = CheckStatus;
	}
	
	public int getCheckStatus() {
		return CheckStatus;
	}
}
