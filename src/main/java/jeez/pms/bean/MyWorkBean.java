/*
 * The root <Data> envelope holds an integer Type and up to three optional payloads: a Content
 * block of work items, an EpuipMentPlan and a NewScanBill. Any payload missing from the XML stays
 * null, and this class does not tie Type to any payload.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Data")
public class MyWorkBean {	
	
	@Element(name="Type",required=false)
	private int Type;
	
	@Element(name="Content",required=false)
	private MyWorkContent Content;
	
	/**
	 * The tag must be spelled "EpuipMentPlan" in the XML for this field to bind.
	 */
	@Element(name="EpuipMentPlan",required=false)
	private EpuipMentPlan epuipMentPlan;
	
	@Element(name="NewScanBill",required=false)
	private NewScanBill newScanBill;
	

	
	public void setNewScanBill(NewScanBill newScanBill) {
		this.newScanBill = newScanBill;
	}
	
	public NewScanBill getNewScanBill() {
		return newScanBill;
	}

	public void setEpuipMentPlan(EpuipMentPlan epuipMentPlan) {
		this.epuipMentPlan = epuipMentPlan;
	}
	
	public EpuipMentPlan getEpuipMentPlan() {
		return epuipMentPlan;
	}
	
	
	

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public MyWorkContent getContent() {
		return Content;
	}

	public void setContent(MyWorkContent content) {
		Content = content;
	}
	
	
}
