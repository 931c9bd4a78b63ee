/*
 * Binds one workflow definition from a List element: integer workflow ID, integer process service
 * ID and name, all optional. Because ProcessServiceID is an int here, the element's text must
 * parse as a number when read.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class WorkFlowDef {
	
	@Element(name = "WfWorkflowID", required = false)
	private int WfWorkflowID;
	
	@Element(name = "ProcessServiceID", required = false)
	private int ProcessServiceID;
	
	@Element(name = "WfWorkflowName", required = false)
	private String WfWorkflowName;
	
	public void setWfWorkflowID(int id)
	{
		this.WfWorkflowID = id;
	}
	
	public int getWfWorkflowID()
	{
		return this.WfWorkflowID;
	}
	
	public void setProcessServiceID(int id)
	{
		this.ProcessServiceID = id;
	}
	
	public int getProcessServiceID()
	{
		return this.ProcessServiceID;
	}
	
	public void setWfWorkflowName(String name)
	{
		this.WfWorkflowName = name;
	}
	
	public String getWfWorkflowName()
	{
		return this.WfWorkflowName;
	}
}
