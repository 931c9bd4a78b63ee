/*
 * Binds one Item element to a vehicle record for the Simple XML framework and Java serialization.
 * Several fields take XML names unlike their Java names, so the annotation name, not the field
 * name, fixes the element each field reads and writes.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Item")
public class CarLicense implements Serializable {
	
	@Element(name="ID",required = false)
	private int ID;
	
	@Element(name="Name",required = false)
	private String Name;
	
	/**
	 * Filled from the EmpName element, not from one called Driver.
	 */
	@Element(name="EmpName",required = false)
	private String Driver;
	
	/**
	 * Filled from the FirstMeter element.
	 */
	@Element(name="FirstMeter",required = false)
	private String BeforeUse;
	
	@Element(name="EmployeeID",required = false)
	private int DriverID;
	
	/**
	 * Carries no annotation, so the XML mapping skips it and only calls to setMileage fill it.
	 */
	private String Mileage;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDriver() {
		return Driver;
	}

	public void setDriver(String driver) {
		Driver = driver;
	}

	public String getBeforeUse() {
		return BeforeUse;
	}

	public void setBeforeUse(String beforeUse) {
		BeforeUse = beforeUse;
	}

	public String getMileage() {
		return Mileage;
	}

	public void setMileage(String mileage) {
		Mileage = mileage;
	}

	public int getDriverID() {
		return DriverID;
	}

	public void setDriverID(int driverID) {
		DriverID = driverID;
	}
}
