package jeez.pms.mobilesys.opendoor;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of the door authorisation pool (GetDoorsAuthPool). ValidFrom/ValidTo are decimal time strings.
 */
@Root(name = "AuthPool")
public class AuthPoolBean {

	@Element(name = "Guid", required = false)
	private String guid;
	@Element(name = "OpenPwd", required = false)
	private String openPwd;
	@Element(name = "InnerNumber", required = false)
	private String innerNumber;
	@Element(name = "ValidFrom", required = false)
	private String validFrom;
	@Element(name = "ValidTo", required = false)
	private String validTo;
	@Element(name = "SyncType", required = false)
	private int syncType;
	@Element(name = "AccessSerial", required = false)
	private int accessSerial;

	public String getGuid() {
		return guid;
	}

	public String getOpenPwd() {
		return openPwd;
	}

	public void setOpenPwd(String openPwd) {
		this.openPwd = openPwd;
	}

	public String getInnerNumber() {
		return innerNumber;
	}

	public void setInnerNumber(String innerNumber) {
		this.innerNumber = innerNumber;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public int getSyncType() {
		return syncType;
	}

	public int getAccessSerial() {
		return accessSerial;
	}
}
