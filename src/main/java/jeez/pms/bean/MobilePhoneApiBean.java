/*
 * Holds one employee entry from a <List> element: id, name, mobile number and employee number, all
 * as strings. EmployeeID is therefore kept exactly as sent, leading zeros included. Each element
 * is optional and reads as null when absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 手机短信接口返回
 */
@Root(name = "List")
public class MobilePhoneApiBean {
	/** 员工ID */
	@Element(name = "EmployeeID", required = false)
	private String EmployeeID;

	public String getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(String employeeID) {
		EmployeeID = employeeID;
	}

	/** 员工名称 */
	@Element(name = "EmployeeName", required = false)
	private String EmployeeName;

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	/** 员工手机 */
	@Element(name = "EmployeeMobile", required = false)
	private String EmployeeMobile;

	/**
	 * EmployeeMobile is stored verbatim, and no format check is made here.
	 */
	public String getEmployeeMobile() {
		return EmployeeMobile;
	}

	public void setEmployeeMobile(String employeeMobile) {
		EmployeeMobile = employeeMobile;
	}

	/** 员工编号 */
	@Element(name = "EmployeeNumber", required = false)
	private String EmployeeNumber;

	public String getEmployeeNumber() {
		return EmployeeNumber;
	}

	public void setEmployeeNumber(String employeeNumber) {
		EmployeeNumber = employeeNumber;
	}
}
