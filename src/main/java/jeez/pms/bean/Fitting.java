/*
 * One device fitting read from a Fitting element: the number, name, model, device type and device
 * level, all optional strings that are null when absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Each field below is optional, so a Fitting element with only some children still parses.
 */
@Root(name = "Fitting")
public class Fitting implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks reading instances stored with the old value.
	 */
	private static final long serialVersionUID = -5923258064684263434L;
	
	@Element(name = "Number", required = false)
	private String Number;
	
	@Element(name = "Name", required = false)
	private String Name;
	
	@Element(name = "Model", required = false)
	private String Model;
	
	@Element(name = "DeviceType", required = false)
	private String DeviceType;
	
	/**
	 * Device level stays text; no ordering or numeric meaning is applied here.
	 */
	@Element(name = "DeviceLevel", required = false)
	private String DeviceLevel;
	
	public void setNumber(String number) {
		this.Number = number;
	}
	public String getNumber() {
		return Number;
	}
	
	public void setName(String name) {
		this.Name = name;
	}
	public String getName() {
		return Name;
	}
	
	public void setModel(String model) {
		this.Model = model;
	}
	public String getModel() {
		return Model;
	}
	
	public void setDeviceType(String deviceType) {
		this.DeviceType = deviceType;
	}
	public String getDeviceType() {
		return DeviceType;
	}
	
	public void setDeviceLevel(String deviceLevel) {
		this.DeviceLevel = deviceLevel;
	}
	public String getDeviceLevel() {
		return DeviceLevel;
	}
}
