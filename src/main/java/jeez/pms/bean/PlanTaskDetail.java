/*
 * Describes one task of a managed plan, with its previous progress and its status, mapped to XML
 * through optional annotated fields by Simple XML. It shares most names with PlanCompletionDetail
 * but lacks the current-progress and date fields, defaults PrePecent to an empty string instead of
 * "0", and does carry CheckStatus in the XML.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PlanTaskDetail")
public class PlanTaskDetail implements Serializable{

	private static final long serialVersionUID = -3106184017688001545L;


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
	 * Empty by default here, unlike the "0" in PlanCompletionDetail, so a missing previous
	 * percentage reads differently in the two types.
	 */
	@Element(name = "PrePecent",required = false)
	private String PrePecent= "";
	
	@Element(name = "PlanTaskStatusID",required = false)
	private int PlanTaskStatusID;
	
	@Element(name = "PlanTaskStatusName",required = false)
	private String PlanTaskStatusName= "";
	
	/**
	 * The XML tag is CheckStatu while the field is CheckStatus; documents must use the tag exactly
	 * as spelled in this annotation.
	 */
	@Element(name = "CheckStatu",required = false)
	private int CheckStatus;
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
	
	public void setPreCompleteInfo (String PreCompleteInfo) {
		this.PreCompleteInfo = PreCompleteInfo;
	}
	
	public String getPreCompleteInfo() {
		return PreCompleteInfo;
	}
	
	public void setPrePecent (String PrePecent) {
		this.PrePecent = PrePecent;
	}
	
	public String getPrePecent() {
		return PrePecent;
	}
	
	public void setPlanTaskStatusID (int PlanTaskStatusID) {
		this.PlanTaskStatusID = PlanTaskStatusID;
	}
	
	public int getPlanTaskStatusID() {
		return PlanTaskStatusID;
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
