/*
 * Maps the OtherInfo element of a service bill to a Serializable object through Simple XML. It
 * holds start and end times, toll and amount text, a result, a pass flag and a nested materials
 * list. Every child is optional and falls back to 0 or null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="OtherInfo")
public class ServiceOtherInfo implements Serializable{

	private static final long serialVersionUID = 6468566471599040312L;
	@Element(name="StartTime",required = false)
	private String StartTime;
	@Element(name="EndTime",required = false)
	private String EndTime;
	/**
	 * IsTmpToll and IsPass are ints rather than booleans, so the XML carries them as numbers, and
	 * 0 is also what a missing element gives.
	 */
	@Element(name="IsTmpToll",required = false)
	private int IsTmpToll;
	/**
	 * ServiceToll, ManMinute and OtherAmount are stored as text, so summing or comparing them
	 * needs a parse first.
	 */
	@Element(name="ServiceToll",required = false)
	private String ServiceToll;
	@Element(name="ManMinute",required = false)
	private String ManMinute;
	@Element(name="OtherAmount",required = false)
	private String OtherAmount;
	@Element(name="Result",required = false)
	private String Result;
	@Element(name="DoneServict",required = false)
	private String DoneServict;
	@Element(name="IsPass",required = false)
	private int IsPass;
	/**
	 * The nested Materials element is parsed by that class's own mapping and is null when the bill
	 * carries none.
	 */
	@Element(name="Materials",required = false)
	private Materials materials;
	
	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}
	public String getStartTime() {
		return this.StartTime;
	}
	
	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}
	public String getEndTime() {
		return this.EndTime;
	}
	
	public void setIsTmpToll(int IsTmpToll) {
		this.IsTmpToll = IsTmpToll;
	}
	public int getIsTmpToll() {
		return this.IsTmpToll;
	}
	
	public void setServiceToll(String ServiceToll) {
		this.ServiceToll = ServiceToll;
	}
	public String getServiceToll() {
		return this.ServiceToll;
	}
	
	public void setManMinute(String ManMinute) {
		this.ManMinute = ManMinute;
	}
	public String getManMinute() {
		return this.ManMinute;
	}
	
	public void setOtherAmount(String OtherAmount) {
		this.OtherAmount = OtherAmount;
	}
	public String getOtherAmount() {
		return this.OtherAmount;
	}
	
	public void setResult(String Result) {
		this.Result = Result;
	}
	public String getResult() {
		return this.Result;
	}
	
	public void setDoneServict(String DoneServict) {
		this.DoneServict = DoneServict;
	}
	public String getDoneServict() {
		return this.DoneServict;
	}
	
	public void setIsPass(int IsPass) {
		this.IsPass = IsPass;
	}
	public int getIsPass() {
		return this.IsPass;
	}
	
	public void setMaterials(Materials materials) {
		this.materials=materials;
	}
	public Materials getMaterials(){
		return this.materials;
	}
	
}
