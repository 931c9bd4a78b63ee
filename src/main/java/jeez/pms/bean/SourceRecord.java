/*
 * Maps one SourceRecord XML element onto fields that the Simple XML serializer fills by element
 * name, and is also Java-serializable so the whole object can be passed around. EmployeeID and
 * TiaoxiuTimeJiLu carry no annotation, so they stay outside the XML and are set only through their
 * setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SourceRecord")
public class SourceRecord implements Serializable {
    /**
     * Fixed at 1L so Java serialization keeps accepting streams written earlier after compatible
     * field additions.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every bound element is optional, so a missing one leaves its field at the Java default: 0
     * for numbers, false for booleans, null for strings.
     */
    @Element(name = "RecordID", required = false)
    private int RecordID;
    /**
     * Date and time values stay raw strings, and nothing here parses or checks their format.
     */
    @Element(name = "SQDate", required = false)
    private String SQDate;
    @Element(name = "Howlong", required = false)
    private float Howlong;
    @Element(name = "YiTiaoxiu", required = false)
    private float YiTiaoxiu;
    @Element(name = "IsTiaoxiu", required = false)
    private boolean IsTiaoxiu;
    @Element(name = "StartTime", required = false)
    private String StartTime;
    @Element(name = "EndTime", required = false)
    private String EndTime;
    /**
     * Has no annotation, so the serializer neither reads nor writes it, and it holds 0 until
     * setEmployeeID is called.
     */
    private int EmployeeID;
    /**
     * The field name differs from the element name: the XML element bctx fills TiaoxiuTime.
     */
    @Element(name = "bctx", required = false)
    private float TiaoxiuTime;
    @Element(name = "KeTiaoxiu", required = false)
    private float KeTiaoxiu;

    public int getRecordID() {
        return RecordID;
    }

    public void setRecordID(int recordID) {
        RecordID = recordID;
    }

    public String getSQDate() {
        return SQDate;
    }

    public void setSQDate(String sQDate) {
        SQDate = sQDate;
    }

    public float getHowlong() {
        return Howlong;
    }

    public void setHowlong(float howlong) {
        Howlong = howlong;
    }

    public float getYiTiaoxiu() {
        return YiTiaoxiu;
    }

    public void setYiTiaoxiu(float yiTiaoxiu) {
        YiTiaoxiu = yiTiaoxiu;
    }

    public boolean isIsTiaoxiu() {
        return IsTiaoxiu;
    }

    public void setIsTiaoxiu(boolean isTiaoxiu) {
        IsTiaoxiu = isTiaoxiu;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(int employeeID) {
        EmployeeID = employeeID;
    }

    public float getTiaoxiuTime() {
        return TiaoxiuTime;
    }

    public void setTiaoxiuTime(float tiaoxiuTime) {
        this.TiaoxiuTime = tiaoxiuTime;
    }

    public float getKeTiaoxiu() {
        return KeTiaoxiu;
    }

    public void setKeTiaoxiu(float keTiaoxiu) {
        KeTiaoxiu = keTiaoxiu;
    }

    private float TiaoxiuTimeJiLu;

    public float getTiaoxiuTimeJiLu() {
        return TiaoxiuTimeJiLu;
    }

    /**
     * Writes TiaoxiuTimeJiLu, not TiaoxiuTime, despite the parameter name, because the two values
     * are stored separately.
     */
    public void setTiaoxiuTimeJiLu(float tiaoxiuTime) {
        this.TiaoxiuTimeJiLu = tiaoxiuTime;
    }
}
