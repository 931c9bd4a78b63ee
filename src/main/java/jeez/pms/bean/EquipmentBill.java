/*
 * Holds one bill mapped to and from a Bill XML element by the Simple XML framework, with plain
 * getters and setters around the fields. Every mapped element is optional, so an absent element
 * leaves an int at 0 and a reference at null. The nested Current and Points elements are bound to
 * their own types. ID has no annotation, so the serializer neither reads nor writes it, and it is
 * filled only by code that calls setID.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 任务单
 *
 */
@Root(name = "Bill")
public class EquipmentBill implements Serializable {

    /**
     * With required = false, a message without BillID leaves 0 here, which looks the same as an
     * explicit 0.
     */
    @Element(name = "BillID", required = false)
    private int BillID;
    @Element(name = "BillNo", required = false)
    private String BillNo;
    @Element(name = "LineID", required = false)
    private int LineID;
    @Element(name = "Line", required = false)
    private String Line;
    @Element(name = "PlanTime", required = false)
    private String PlanTime;
    @Element(name = "Current", required = false)
    private CurrentBill Current;
    @Element(name = "Points", required = false)
    private Points Points;
    @Element(name = "UserID", required = false)
    private int UserID;
    /**
     * Not bound to XML, so it stays 0 after parsing until it is set in code.
     */
    private int ID;

    public int getBillID() {
        return BillID;
    }

    public void setBillID(int BillID) {
        this.BillID = BillID;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public int getLineID() {
        return LineID;
    }

    public void setLineID(int LineID) {
        this.LineID = LineID;
    }

    public String getLine() {
        return Line;
    }

    public void setLine(String Line) {
        this.Line = Line;
    }

    public String getPlanTime() {
        return PlanTime;
    }

    public void setPlanTime(String PlanTime) {
        this.PlanTime = PlanTime;
    }

    public CurrentBill getCurrent() {
        return Current;
    }

    public void setCurrent(CurrentBill Current) {
        this.Current = Current;
    }

    public Points getPoints() {
        return Points;
    }

    public void setPoints(Points Points) {
        this.Points = Points;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

}
