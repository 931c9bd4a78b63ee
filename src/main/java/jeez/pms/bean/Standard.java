/*
 * Maps a Standard XML element with a name, two numeric reference values, a string reference value,
 * a scan-type ID and a flag. Description, Value and Result have no annotation, so they never come
 * from or go into the XML and are filled only through their setters.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Standard")
public class Standard {
    private String Description;
    @Element(name = "Name", required = false)
    private String Name;
    /**
     * Both doubles read 0.0 when their elements are absent, so a missing value cannot be told
     * apart from an explicit 0.
     */
    @Element(name = "RefValue", required = false)
    private double RefValue;
    @Element(name = "RefValue2", required = false)
    private double RefValue2;
    @Element(name = "ScanTypeID", required = false)
    private int ScanTypeID;
    @Element(name = "RefVal", required = false)
    private String RefVal;
    /**
     * The initializer matches the boolean default, so IsM reads false whether the element is
     * missing or says false.
     */
    @Element(name = "IsM", required = false)
    private boolean IsM = false;
    /**
     * Like Description and Result, this field is ignored by the serializer and is set only by code
     * that calls setValue.
     */
    private String Value;
    private String Result;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getRefValue() {
        return RefValue;
    }

    public void setRefValue(double refValue) {
        RefValue = refValue;
    }

    public double getRefValue2() {
        return RefValue2;
    }

    public void setRefValue2(double refValue2) {
        RefValue2 = refValue2;
    }

    public int getScanTypeID() {
        return ScanTypeID;
    }

    public void setScanTypeID(int scanTypeID) {
        ScanTypeID = scanTypeID;
    }

    public String getRefVal() {
        return RefVal;
    }

    public void setRefVal(String refVal) {
        RefVal = refVal;
    }


    public boolean isIsM() {
        return IsM;
    }

    public void setIsM(boolean isM) {
        IsM = isM;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }
}
