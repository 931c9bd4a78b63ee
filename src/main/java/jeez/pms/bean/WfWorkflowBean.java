/*
 * Describes one workflow entry bound to a Simple XML element named List, with every element
 * optional; it is the entry type that WfWorkflowBeans gathers. It implements Serializable, so its
 * fields can also travel through Java serialization. ProcessServiceID is held as text here, so any
 * content is accepted, whereas WorkFlowDef binds the same element name as an int and needs numeric
 * text.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class WfWorkflowBean implements Serializable {

	@Element(name = "ProcessServiceID", required = false)
	private String ProcessServiceID;

	@Element(name = "WfWorkflowID", required = false)
	private int WfWorkflowID;

	@Element(name = "ReleasedTime", required = false)
	private String ReleasedTime;

	@Element(name = "WfWorkfloNumber", required = false)
	private String WfWorkfloNumber;

	@Element(name = "WfWorkflowName", required = false)
	private String WfWorkflowName;
	
	@Element(name = "WfWorkflowType", required = false)
	private String WfWorkflowType;

	/**
	 * Explicitly starts at 0, the same as the int default, so an absent DataEntityID element
	 * yields 0.
	 */
	@Element(name = "DataEntityID", required = false)
	private int DataEntityID = 0;

	public int getWfWorkflowID() {
		return WfWorkflowID;
	}

	public void setWfWorkflowID(int wfWorkflowID) {
		WfWorkflowID = wfWorkflowID;
	}

	public String getProcessServiceID() {
		return ProcessServiceID;
	}

	public void setProcessServiceID(String processServiceID) {
		ProcessServiceID = processServiceID;
	}

	public String getReleasedTime() {
		return ReleasedTime;
	}

	public void setReleasedTime(String releasedTime) {
		ReleasedTime = releasedTime;
	}

	public String getWfWorkflowType() {
		return WfWorkflowType;
	}

	public void setWfWorkflowType(String wfWorkflowType) {
		WfWorkflowType = wfWorkflowType;
	}

	public String getWfWorkflowName() {
		return WfWorkflowName;
	}

	public void setWfWorkflowName(String wfWorkflowName) {
		WfWorkflowName = wfWorkflowName;
	}

	public String getWfWorkfloNumber() {
		return WfWorkfloNumber;
	}

	public void setWfWorkfloNumber(String wfWorkfloNumber) {
		WfWorkfloNumber = wfWorkfloNumber;
	}

	public int getDataEntityID() {
		return DataEntityID;
	}

	public void setDataEntityID(int dataEntityID) {
		DataEntityID = dataEntityID;
	}
}
