/*
 * Maps the same single-letter T children as Device, but onto named fields: M to Name, P to
 * Position, H to ScanCode, N to Number and Y to Type. Unlike Device, no field here maps an ID
 * element.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "T")
public class DeviceArchiveItem {

	@Element(name = "M", required = false)
	private String Name;
	@Element(name = "P", required = false)
	private String Position;

	/**
	 * An unmapped int, unlike the String Kid in Device; it stays 0 after parsing until setKid is
	 * called.
	 */
	private int Kid;
	@Element(name = "H", required = false)
	private String ScanCode;

	@Element(name = "N", required = false)
	private String Number;
	@Element(name = "Y", required = false)
	private String Type;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public int getKid() {
		return Kid;
	}

	public void setKid(int kid) {
		Kid = kid;
	}

	public String getScanCode() {
		return ScanCode;
	}

	public void setScanCode(String scanCode) {
		ScanCode = scanCode;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

}
