/*
 * Describes a device node and, through a nested element of the same type, its parent, so one XML
 * fragment builds a chain of ParentADevice objects.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ParentADeviceID")
public class ParentADevice {
	@Element(name = "ADeviceID", required = false)
	private int ADeviceID;
	@Element(name = "ADevice", required = false)
	private String ADevice;
	/**
	 * The chain ends at a level with no ParentADeviceID child, where this stays null, so code
	 * walking up the chain must stop on null.
	 */
	@Element(name = "ParentADeviceID", required = false)
	private ParentADevice ParentADevice;

	public void setADeviceID(int ADeviceID) {
		this.ADeviceID = ADeviceID;
	}

	public int getADeviceID() {
		return ADeviceID;
	}

	public void setADevice(String ADevice) {
		this.ADevice = ADevice;
	}

	public String getADevice() {
		return ADevice;
	}

	public void setParentADevice(ParentADevice ParentADevice) {
		this.ParentADevice = ParentADevice;
	}

	public ParentADevice getParentADevice() {
		return ParentADevice;
	}
}
