/*
 * Maps an Archives XML element through Simple XML into one record of ID, number, scan code,
 * install position and name.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Archives")
public class Archives implements Serializable {
	/**
	 * ID and Number lack required=false, so Simple XML treats them as required and throws an
	 * exception when either element is absent; the other three are optional.
	 */
	@Element(name = "ID")
	private int ID;
	@Element(name = "Number")
	private String Number; // 档案编号
	@Element(name = "ScanCode", required = false)
	private String ScanCode; // 条形码
	@Element(name = "InstallPosition", required = false)
	private String InstallPosition; // 档案安装位置
	@Element(name = "Name", required = false)
	private String Name; // 档案名

	public int getID() {
		return ID;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getScanCode() {
		return ScanCode;
	}

	public void setScanCode(String scanCode) {
		ScanCode = scanCode;
	}

	public String getInstallPosition() {
		return InstallPosition;
	}

	public void setInstallPosition(String installPosition) {
		InstallPosition = installPosition;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setID(int iD) {
		ID = iD;
	}

}
