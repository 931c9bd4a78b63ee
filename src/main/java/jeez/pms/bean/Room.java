/*
 * Maps one XML Item element describing a room into a serializable bean for the Simple XML
 * framework, with the nested Customers element parsed into a RoomCustomers object. Annotated
 * fields are filled from child elements of the same name, and since each one is optional, a
 * missing element leaves the field at its Java default (0 or null) or at its initializer. The
 * commID and UserType fields carry no annotation, so they are neither read from nor written to XML
 * and are only set through their setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Room implements Serializable{
	/**
	 * Fixes the Java serialization identity; changing it makes previously serialized Room objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 3380059740398779788L;
	@Element(name = "OrgID", required = false)
	private int orgID;
	/**
	 * Not mapped to XML; it is read and written only through getCommunityID and setCommunityID.
	 */
	private int commID;
	@Element(name = "ID", required = false)
	private int ID;
	@Element(name = "Number", required = false)
	private String Number;
	@Element(name = "BuildName", required = false)
	private String BuildName;
	/**
	 * Parsed from a nested Customers element; it stays null when that element is absent.
	 */
	@Element(name = "Customers", required = false)
	private RoomCustomers Customers;
	/**
	 * Not mapped to XML, so it is 0 after parsing until setUserType is called.
	 */
	private int UserType;
	@Element(name = "BuildID", required = false)
	private int BuildID;
	/**
	 * Initialized to an empty string, so a missing BuildDate element yields "" instead of null.
	 */
	@Element(name = "BuildDate", required = false)
	private String BuildDate="";
	/**
	 * An ID of 0 after parsing cannot be told apart from an absent OwnerID element; the same holds
	 * for ResidentID and LesseeID.
	 */
	@Element(name = "OwnerID", required = false)
	private int OwnerID;
	@Element(name = "ResidentID", required = false)
	private int ResidentID;
	@Element(name = "LesseeID", required = false)
	private int LesseeID;
	@Element(name = "OwnerName", required = false)
	private String OwnerName;
	@Element(name = "ResidentName", required = false)
	private String ResidentName;
	@Element(name = "LesseeName", required = false)
	private String LesseeName;
	
	public int getOrgID() {
		return orgID;
	}
	public void setOrgID(int orgID) {
		this.orgID = orgID;
	}
	public int getCommunityID() {
		return commID;
	}
	public void setCommunityID(int commID) {
		this.commID = commID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getBuildName() {
		return BuildName;
	}
	public void setBuildName(String buildName) {
		BuildName = buildName;
	}
	public RoomCustomers getCustomers() {
		return Customers;
	}
	public void setCustomers(RoomCustomers customers) {
		Customers = customers;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public int getBuildID() {
		return BuildID;
	}
	public void setBuildID(int buildID) {
		BuildID = buildID;
	}
	public String getBuildDate() {
		return BuildDate;
	}
	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}
	public int getOwnerID() {
		return OwnerID;
	}
	public void setOwnerID(int ownerID) {
		OwnerID = ownerID;
	}
	public int getResidentID() {
		return ResidentID;
	}
	public void setResidentID(int residentID) {
		ResidentID = residentID;
	}
	public int getLesseeID() {
		return LesseeID;
	}
	public void setLesseeID(int lesseeID) {
		LesseeID = lesseeID;
	}
	public String getOwnerName() {
		return OwnerName;
	}
	public void setOwnerName(String ownerName) {
		OwnerName = ownerName;
	}
	public String getResidentName() {
		return ResidentName;
	}
	public void setResidentName(String residentName) {
		ResidentName = residentName;
	}
	public String getLesseeName() {
		return LesseeName;
	}
	public void setLesseeName(String lesseeName) {
		LesseeName = lesseeName;
	}
	
}
