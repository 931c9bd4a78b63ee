/*
 * Maps a Customer element with an ID, a number, a name, scan codes and a client code. ID, number
 * and name have getters only, so their values come from the XML alone.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Customer")
public class Customer {
	@Element(name = "CustomerID", required = false)
	private int CustomerID;

	@Element(name = "CustomerNumber", required = false)
	private String CustomerNumber;

	@Element(name = "CustomerName", required = false)
	private String CustomerName;

	@Element(name = "ScanCodes", required = false)
	private String ScanCodes;

	/**
	 * Starts as an empty string, so getClientCode returns a non-null value on a new object until
	 * setClientCode changes it.
	 */
	@Element(name = "ClientCode", required = false)
	private String ClientCode = "";

	public int getCustomerID() {
		return CustomerID;
	}

	public String getCustomerNumber() {
		return CustomerNumber;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public String getScanCodes() {
		return ScanCodes;
	}

	public void setScanCodes(String scanCodes) {
		ScanCodes = scanCodes;
	}

	public String getClientCode() {
		return ClientCode;
	}

	public void setClientCode(String clientCode) {
		ClientCode = clientCode;
	}

}
