/*
 * Represents one announcement parsed by Simple XML from an Announce element, with every mapped
 * child optional. The XML ID fills AnnounceID and IsRead fills isread. The fields ID, _id, Readers
 * and files have no annotation and are filled only through setters. Readers and files have the
 * same types as the ReadUsers and Files parts of AnnounceDetails.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Announce")
public class Announce implements Serializable {

    /**
     * An absent ID leaves AnnounceID at 0, which looks the same as an announcement whose ID really
     * is 0.
     */
    @Element(name = "ID", required = false)
    private int AnnounceID;
    @Element(name = "AccessoriesID", required = false)
    private int AccessoriesID;
    /**
     * An absent IsRead leaves false, the same as an explicit IsRead of false.
     */
    @Element(name = "IsRead", required = false)
    private boolean isread;
    /**
     * This element name starts in lowercase, unlike its neighbours, and Simple XML matches names
     * case-sensitively, so the annotation must keep this spelling.
     */
    @Element(name = "oaImportance", required = false)
    private String oaImportance;
    @Element(name = "Employee", required = false)
    private String Employee;
    @Element(name = "OaAnnounceType", required = false)
    private String OaAnnounceType;
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "Time", required = false)
    private String Time;
    @Element(name = "Content", required = false)
    private String Content;
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;
    /**
     * Local identifiers kept separately from AnnounceID; neither is part of the XML.
     */
    private int ID;
    private int _id;

    private String Readers;
    /**
     * Null after parsing; it holds attachments only after setFiles is called.
     */
    private AnnounceAccessories files;

    public String getReaders() {
        return Readers;
    }

    public void setReaders(String readers) {
        Readers = readers;
    }

    public int getAnnounceID() {
        return AnnounceID;
    }

    public void setAnnounceID(int announceID) {
        AnnounceID = announceID;
    }

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    public void setAccessoriesID(int accessoriesID) {
        AccessoriesID = accessoriesID;
    }

    public AnnounceAccessories getFiles() {
        return files;
    }

    public void setFiles(AnnounceAccessories files) {
        this.files = files;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    /**
     * Getter for isread, named isIsread because the is-prefix is added to the field name.
     */
    public boolean isIsread() {
        return isread;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOaImportance() {
        return oaImportance;
    }

    public void setOaImportance(String oaImportance) {
        this.oaImportance = oaImportance;
    }

    public String getEmployee() {
        return Employee;
    }

    public void setEmployee(String employee) {
        Employee = employee;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getOaAnnounceType() {
        return OaAnnounceType;
    }

    public void setOaAnnounceType(String oaAnnounceType) {
        OaAnnounceType = oaAnnounceType;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }
}
