/*
 * Maps one person record from an Item XML element through Simple XML. It also holds a few fields
 * the app fills in itself, namely Pinyin, ID, UpdateTime and sortLetters, which are not part of
 * the XML. Employees wraps a list of these records. Several XML tags differ from the Java field
 * names, so the annotations, not the field names, fix the wire format. Every mapped element is
 * optional: missing ints read as 0, booleans as false and strings as null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class Employee implements Serializable {

    /**
     * The XML ID element fills DeptID. The separate ID field below has no annotation and is never
     * set from XML, so getID returns 0 unless setID was called.
     */
    @Element(name = "ID",required = false)
    private int DeptID;
    /**
     * NamePY is read from its own tag and stored as given.
     */
    @Element(name = "NamePY",required = false)
    private String NamePY;
    /**
     * Pinyin is unmapped and distinct from the XML-backed NamePY; nothing here derives one from
     * the other.
     */
    private String Pinyin;
    private int ID;
    /**
     * OrgName, OrgID and OrgNumber come from separate tags; nothing checks that they describe the
     * same organisation.
     */
    @Element(name = "OrgName",required = false)
    private String OrgName;
    /**
     * AccessoriesID in the XML maps to the lower-case accessoryid, which is exposed as
     * getAccessoryid.
     */
    @Element(name = "AccessoriesID",required = false)
    private int accessoryid;
    @Element(name = "Number",required = false)
    private String Number;
    @Element(name = "OrgID",required = false)
    private int OrgID;
    @Element(name = "SysUserID",required = false)
    private int SysUserID;
    @Element(name = "Name",required = false)
    private String Name;
    /**
     * DeptName is read from its own tag and is not looked up from DeptID.
     */
    @Element(name = "DeptName",required = false)
    private String DeptName;
    /**
     * Gangwei and PostName come from separate tags and are kept as independent strings.
     */
    @Element(name = "Gangwei",required = false)
    private String Gangwei;
    /**
     * EmployeeID, SysUserID, OrgID and userid are separate ints, each read from its own tag. None
     * defaults from another, and each reads as 0 when its element is missing.
     */
    @Element(name = "EmployeeID",required = false)
    private int EmployeeID;
    /**
     * IsDelete is read through getIsDelete rather than an is-prefixed getter; a missing element
     * means false.
     */
    @Element(name = "IsDelete",required = false)
    private boolean IsDelete;
    /**
     * Phone maps to the lower-case phone, Culture to culturedegree and NativePlace to
     * birthaddress; keep the tag names when renaming these fields.
     */
    @Element(name = "Phone",required = false)
    private String phone;
    @Element(name = "Mobile",required = false)
    private String Mobile;
    @Element(name = "Email",required = false)
    private String Email;
    @Element(name = "Culture",required = false)
    private String culturedegree;
    /**
     * Birthday and HireDate are plain strings; no date parsing or format check is done here.
     */
    @Element(name = "Birthday",required = false)
    private String birthday;
    @Element(name = "NativePlace",required = false)
    private String birthaddress;
    @Element(name = "Address",required = false)
    private String address;
    @Element(name = "UserID",required = false)
    private int userid;
    /**
     * UpdateTime and sortLetters live only in memory and are not read from the XML.
     */
    private String UpdateTime;
    private String sortLetters; //显示数据拼音的首字母
    /**
     * Sex is an int; a missing element reads as 0.
     */
    @Element(name = "Sex",required = false)
    private int sex;
    @Element(name = "HireDate",required = false)
    private String HireDate;//入职时间

    @Element(name = "PostName",required = false)
    private String PostName;//人员岗位
    @Element(name = "DutyName",required = false)
    private String DutyName;//人员职务

    @Element(name = "LevelName",required = false)
    private String LevelName;//人员级别
    @Element(name = "OrgNumber",required = false)
    private String OrgNumber;//组织机构层级码

    public String getNamePY() {
        return NamePY;
    }

    public void setNamePY(String namePY) {
        NamePY = namePY;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getDeptID() {
        return DeptID;
    }

    public void setDeptID(int deptID) {
        DeptID = deptID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public int getAccessoryid() {
        return accessoryid;
    }

    public void setAccessoryid(int accessoryid) {
        this.accessoryid = accessoryid;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public int getSysUserID() {
        return SysUserID;
    }

    public void setSysUserID(int sysUserID) {
        SysUserID = sysUserID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getGangwei() {
        return Gangwei;
    }

    public void setGangwei(String gangwei) {
        Gangwei = gangwei;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public boolean getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCulturedegree() {
        return culturedegree;
    }

    public void setCulturedegree(String culturedegree) {
        this.culturedegree = culturedegree;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthaddress() {
        return birthaddress;
    }

    public void setBirthaddress(String birthaddress) {
        this.birthaddress = birthaddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHireDate() {
        return HireDate;
    }

    public void setHireDate(String hireDate) {
        HireDate = hireDate;
    }

    public String getPostName() {
        return PostName;
    }

    public void setPostName(String postName) {
        PostName = postName;
    }

    public String getDutyName() {
        return DutyName;
    }

    public void setDutyName(String dutyName) {
        DutyName = dutyName;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    public String getOrgNumber() {
        return OrgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        OrgNumber = orgNumber;
    }
}
