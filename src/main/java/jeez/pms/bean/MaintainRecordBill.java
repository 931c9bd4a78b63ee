/*
 * Maps one Bill element of a maintenance record list. Every field is optional, so a missing int
 * reads as 0 and a missing string as null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 保养记录封装单体bill
@Root(name = "Bill")
public class MaintainRecordBill implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable across compatible changes.
     */
    private static final long serialVersionUID = 674393062232549153L;
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    /**
     * BeginDate and EndDate are kept as raw text, with no parsing or check on their order here.
     */
    @Element(name = "BeginDate", required = false)
    private String BeginDate;
    @Element(name = "EndDate", required = false)
    private String EndDate;
    @Element(name = "Content", required = false)
    private String Content;

    @Element(name = "TempID", required = false)
    private int TempID;

    /**
     * The lowercase parameter lets the field be assigned without this.
     */
    public void setTempID(int tempID) {
        TempID = tempID;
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

    public void setBeginDate(String BeginDate) {
        this.BeginDate = BeginDate;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }
}
