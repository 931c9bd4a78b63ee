/*
 * Holds one EQ record read through Simple XML, including its nested EIS block of EI items, so
 * reading an EQ also reads all of its items. EQS collects EQ records inline.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="EQ")
public class EQ {
    @Element(name = "EQID",required = false)
    private int EQID;
    @Element(name = "EQName",required = false)
    private String EQName;
    @Element(name = "EQPosition",required = false)
    private String EQPosition;
    @Element(name = "ScanCode",required = false)
    private String ScanCode;
    /**
     * IsChecked is an int, not a boolean; a missing element leaves it at 0.
     */
    @Element(name = "IsChecked",required = false)
    private int IsChecked;
    /**
     * The EIS child may be absent, and then getEIS returns null, so check it before calling getEI
     * on the result.
     */
    @Element(name="EIS",required = false)
    private EIS EIS;
    @Element(name = "Description",required = false)
    private String Description;

    public int getEQID() {
        return EQID;
    }

    public void setEQID(int EQID) {
        this.EQID = EQID;
    }

    public String getEQName() {
        return EQName;
    }

    public void setEQName(String EQName) {
        this.EQName = EQName;
    }

    public String getEQPosition() {
        return EQPosition;
    }

    public void setEQPosition(String EQPosition) {
        this.EQPosition = EQPosition;
    }

    public String getScanCode() {
        return ScanCode;
    }

    public void setScanCode(String ScanCode) {
        this.ScanCode = ScanCode;
    }

    public int getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(int IsChecked) {
        this.IsChecked = IsChecked;
    }

    public EIS getEIS() {
        return EIS;
    }

    public void setEIS(EIS EIS) {
        this.EIS = EIS;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }
}
