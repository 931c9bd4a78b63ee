/*
 * Maps one device record from an XML element named Data onto fields through the Simple XML
 * framework, with a getter and setter for each field. Every element is optional, so a missing one
 * leaves its field at the Java default: null for the strings and the nested Fittings object, 0 for
 * DeviceID. Apart from DeviceID, quantities, prices and dates arrive as text and are stored
 * unparsed.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class DeviceInfoDetail implements Serializable {
    /**
     * Fixed so that Java serialization of instances stays compatible between builds while the
     * field layout stays compatible; changing it makes earlier serialized objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4960875950376578502L;

    /**
     * Parsed as an int, so an absent element yields 0, which cannot be told apart from a real ID
     * of 0; a non-numeric value raises an error during parsing.
     */
    @Element(name = "DeviceID", required = false)
    private int DeviceID;
    @Element(name = "Type", required = false)
    private String Type;
    @Element(name = "Model", required = false)
    private String Model;
    @Element(name = "InstallDate", required = false)
    private String InstallDate;
    @Element(name = "Employee", required = false)
    private String Employee;
    @Element(name = "LastCheckDate", required = false)
    private String LastCheckDate;
    /**
     * Nested element read as a Fittings object by the same framework; it stays null when the
     * Fittings element is absent.
     */
    @Element(name = "Fittings", required = false)
    private Fittings fittings;
    /**
     * Kept as text, so any arithmetic on quantity or price needs parsing by the caller, with empty
     * and null values handled there.
     */
    @Element(name = "Quantity", required = false)
    private String quantity;
    @Element(name = "Chanquan", required = false)
    private String chanquan;
    @Element(name = "PrimaryPrice", required = false)
    private String primaryPrice;
    @Element(name = "GouMDate", required = false)
    private String gouMDate;
    /**
     * Its accessors are named getdDUseStatus and setdDUseStatus, following the field's lowercase
     * first letter, and callers must use that spelling.
     */
    @Element(name = "DDUseStatus", required = false)
    private String dDUseStatus;
    @Element(name = "DeviceName", required = false)
    private String deviceName;
    @Element(name = "Description", required = false)
    private String description;
    @Element(name = "Number", required = false)
    private String number;
    @Element(name = "DeviceType", required = false)
    private String deviceType;
    @Element(name = "Organization", required = false)
    private String organization;
    @Element(name = "LimitYear", required = false)
    private String limitYear;
    @Element(name = "InstallUnit", required = false)
    private String installUnit;
    /**
     * In this class each field matches its element name apart from the case of the first letter,
     * so the element name can be read straight from the field.
     */
    @Element(name = "Address", required = false)
    private String address;


    /**
     * Setters and getters pass values straight through with no validation; the framework writes
     * the annotated fields directly, so these serve application code.
     */
    public void setDeviceID(int DeviceID) {
        this.DeviceID = DeviceID;
    }

    public int getDeviceID() {
        return DeviceID;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return Type;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public String getModel() {
        return Model;
    }

    public void setInstallDate(String InstallDate) {
        this.InstallDate = InstallDate;
    }

    public String getInstallDate() {
        return InstallDate;
    }

    public void setEmployee(String Employee) {
        this.Employee = Employee;
    }

    public String getEmployee() {
        return Employee;
    }

    public void setLastCheckDate(String LastCheckDate) {
        this.LastCheckDate = LastCheckDate;
    }

    public String getLastCheckDate() {
        return LastCheckDate;
    }

    public void setFittings(Fittings fittings) {
        this.fittings = fittings;
    }

    public Fittings getFittings() {
        return fittings;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getChanquan() {
        return chanquan;
    }

    public void setChanquan(String chanquan) {
        this.chanquan = chanquan;
    }

    public String getPrimaryPrice() {
        return primaryPrice;
    }

    public void setPrimaryPrice(String primaryPrice) {
        this.primaryPrice = primaryPrice;
    }

    public String getGouMDate() {
        return gouMDate;
    }

    public void setGouMDate(String gouMDate) {
        this.gouMDate = gouMDate;
    }

    public String getdDUseStatus() {
        return dDUseStatus;
    }

    public void setdDUseStatus(String dDUseStatus) {
        this.dDUseStatus = dDUseStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLimitYear() {
        return limitYear;
    }

    public void setLimitYear(String limitYear) {
        this.limitYear = limitYear;
    }

    public String getInstallUnit() {
        return installUnit;
    }

    public void setInstallUnit(String installUnit) {
        this.installUnit = installUnit;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
