/*
 * Maps one Bill element of a check record through Simple XML. EquipCheckRecordBills gathers these
 * inline under Bills, and EquipCheckRecord holds that block. All fields are optional, so missing
 * ints read as 0 and strings as null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Bill")
public class EquipCheckRecordBill implements Serializable {

    /**
     * This serialVersionUID must stay unchanged so that bills serialized earlier can still be
     * deserialized.
     */
    private static final long serialVersionUID = 6556675513601351287L;

    /**
     * MsgId, TempID and BillID are three separate ints, each read from its own tag; nothing here
     * links them.
     */
    @Element(name = "MsgId",required = false)
    private int MsgId;

    @Element(name = "TempID",required = false)
    private int TempID;

    @Element(name = "BillID",required = false)
    private int BillID;

    /**
     * BillNo is a string distinct from the numeric BillID.
     */
    @Element(name = "BillNo",required = false)
    private String BillNo;

    /**
     * CheckDate and Period are raw strings with no parsing.
     */
    @Element(name = "CheckDate",required = false)
    private String CheckDate;

    @Element(name = "Period",required = false)
    private String Period;

    @Element(name = "Content",required = false)
    private String Content;

    @Element(name = "Result",required = false)
    private String Result;

    /**
     * Employee here is a plain string from the XML, not an Employee bean.
     */
    @Element(name = "Employee",required = false)
    private String Employee;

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

    public void setCheckDate(String CheckDate) {
        this.CheckDate = CheckDate;
    }

    public String getCheckDate() {
        return CheckDate;
    }

    public void setPeriod(String Period) {
        this.Period = Period;
    }

    public String getPeriod() {
        return Period;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getResult() {
        return Result;
    }

    public void setEmployee(String Employee) {
        this.Employee = Employee;
    }

    public String getEmployee() {
        return Employee;
    }
}
