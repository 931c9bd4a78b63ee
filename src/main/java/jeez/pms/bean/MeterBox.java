/*
 * Holds one meter-reading area read from a <Box> element: its id, name and scan code.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/***
 * @Description:抄表区域信息
 */
@Root(name = "Box")
public class MeterBox {
	/** 区域id */
	@Element(name = "BoxID", required = false)
	private int BoxID;

	public int getBoxID() {
		return BoxID;
	}

	public void setBoxID(int boxID) {
		BoxID = boxID;
	}

	/**
	 * BoxName and ScanCode are optional and stay null when absent; an absent BoxID leaves 0.
	 */
	@Element(name = "BoxName", required = false)
	private String BoxName;

	public String getBoxName() {
		return BoxName;
	}

	public void setBoxName(String boxName) {
		BoxName = boxName;
	}

	@Element(name = "ScanCode", required = false)
	private String scanCode;

	public String getScanCode() {
		return scanCode;
	}

	public void setScanCode(String scanCode) {
		this.scanCode = scanCode;
	}

}
