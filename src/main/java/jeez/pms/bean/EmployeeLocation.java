/*
 * Holds one location point for an employee, tied to a record by OutID, with coordinates, date,
 * time, address and a type code. It has no XML annotations and is filled only through its setters.
 */
package jeez.pms.bean;

public class EmployeeLocation {


    /**
     * OutID:外勤出差ID
     * EmployeeID : 员工ID
     * Latitude : 纬度
     * Longitude : 经度
     * Date : 日期
     * Time : 时间
     * Address : 地址
     * Type : 见 EmployeeLocationType
     */
    private int OutID;
    private int EmployeeID;
    /**
     * Latitude and Longitude are doubles that start at 0.0, so an unset point reads as 0,0 rather
     * than null.
     */
    private double Latitude;
    private double Longitude;
    /**
     * Date and Time are held as separate strings, with no parsing and no combined timestamp.
     */
    private String Date;
    private String Time;
    private String Address;
    private int Type;


    public int getOutID() {
        return OutID;
    }

    public void setOutID(int OutID) {
        this.OutID = OutID;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
