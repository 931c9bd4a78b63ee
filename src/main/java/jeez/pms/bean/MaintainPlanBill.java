/*
 * Maps one Bill element of a maintenance plan list: plan name, type, level, period, employee and
 * content as text, plus numeric bill, temporary and message IDs. Every element is optional, so a
 * missing int reads as 0 and a missing string as null. The root name Bill is shared with
 * MaintainRecordBill, so the enclosing list type decides which class a Bill becomes.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class MaintainPlanBill implements Serializable {
    @Element(name = "BillNo", required = false)
    private String BillNo;
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "PlanName", required = false)
    private String PlanName;
    @Element(name = "MaintainType", required = false)
    private String MaintainType;
    @Element(name = "MaintainLevel", required = false)
    private String MaintainLevel;
    @Element(name = "MaintainPeriod", required = false)
    private String MaintainPeriod;
    /**
     * Employee is held as a single text value, not a numeric ID.
     */
    @Element(name = "Employee", required = false)
    private String Employee;
    @Element(name = "Content", required = false)
    private String Content;
    /**
     * TempID reads as 0 when the element is missing.
     */
    @Element(name = "TempID", required = false)
    private int TempID;
    /**
     * The element is spelled MsgId here but MsgID on MainTain and MaintainPlan; names are
     * case-sensitive, so XML written for one will not fill the other.
     */
    @Element(name = "MsgId", required = false)
    private int MsgId;

    public void setMsgId(int MsgId) {
        this.MsgId = MsgId;
    }

    public int getMsgId() {
        return MsgId;
    }

    public void setTempID(int TempID) {
        this.TempID = TempID;
    }

    public int getTempID() {
        return TempID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public int getBillID() {
        return BillID;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setPlanName(String PlanName) {
        this.PlanName = PlanName;
    }

    public String getPlanName() {
        return PlanName;
    }

    public void setMaintainType(String MaintainType) {
        this.MaintainType = MaintainType;
    }

    public String getMaintainType() {
        return MaintainType;
    }

    public void setMaintainLevel(String MaintainLevel) {
        this.MaintainLevel = MaintainLevel;
    }

    public String getMaintainLevel() {
        return MaintainLevel;
    }

    public void setMaintainPeriod(String MaintainPeriod) {
        this.MaintainPeriod = MaintainPeriod;
    }

    public String getMaintainPeriod() {
        return MaintainPeriod;
    }

    public void setEmployee(String Employee) {
        this.Employee = Employee;
    }

    public String getEmployee() {
        return Employee;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }
}
