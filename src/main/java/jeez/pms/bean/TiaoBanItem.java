/*
 * Maps one Item XML element holding before and after IDs, names and dates, an explanatory text, a
 * detail ID, and an employee name and ID. OrgID and OrgName have no annotation, so they travel
 * with Java serialization but not through the XML.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class TiaoBanItem implements Serializable {

    /**
     * Several fields differ from their element names: BeforeWorkID fills BeforeID, BeforeWorkName
     * fills Before, AfterWorkID fills AfterID, and AfterWorkName fills After.
     */
    @Element(name = "BeforeWorkID", required = false)
    private int BeforeID;// 调班前班次ID
    @Element(name = "BeforeWorkName", required = false)
    private String Before;// 调班前班次名称
    /**
     * Dates stay raw strings: no format is parsed or checked, and nothing compares BeforeDate with
     * AfterDate.
     */
    @Element(name = "BeforeDate", required = false)
    private String BeforeDate;// 调班前时间
    @Element(name = "AfterWorkID", required = false)
    private int AfterID;// 调班后班次ID
    @Element(name = "AfterWorkName", required = false)
    private String After;// 调班后班次名称
    @Element(name = "AfterDate", required = false)
    private String AfterDate;// 调班后时间
    /**
     * The element is Introductions; its value is stored in remark and exposed by getRemark and
     * setRemark.
     */
    @Element(name = "Introductions", required = false)
    private String remark;//调班原因
    /**
     * An int ID that reads 0 when the element is missing, like any other absent int here.
     */
    @Element(name = "DetailID", required = false)
    private int DetailID;
    @Element(name = "EmployeeName", required = false)
    private String EmployeeName;//员工名称
    @Element(name = "EmployeeID", required = false)
    private int EmployeeID;//员工id
    /**
     * Without annotations, these stay 0 and null after XML parsing until they are set through
     * their setters.
     */
    private int OrgID;//组织机构id
    private String OrgName;//组织机构名称


    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getBeforeDate() {
        return BeforeDate;
    }

    public void setBeforeDate(String beforeDate) {
        BeforeDate = beforeDate;
    }

    public String getBefore() {
        return Before;
    }

    public void setBefore(String before) {
        Before = before;
    }

    public String getAfterDate() {
        return AfterDate;
    }

    public void setAfterDate(String afterDate) {
        AfterDate = afterDate;
    }

    public String getAfter() {
        return After;
    }

    public void setAfter(String after) {
        After = after;
    }


    public int getAfterID() {
        return AfterID;
    }

    public void setAfterID(int afterID) {
        AfterID = afterID;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getBeforeID() {
        return BeforeID;
    }

    public void setBeforeID(int beforeID) {
        BeforeID = beforeID;
    }


    public int getDetailID() {
        return DetailID;
    }

    public void setDetailID(int detailID) {
        DetailID = detailID;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

}
