/*
 * Holds one item read from or written to an EI XML element by the Simple XML framework, with a
 * plain getter and setter around each mapped field. EIS gathers these items as an inline list, and
 * EQ carries an EIS, so an EI sits at the bottom of the EQS, EQ, EIS, EI tree.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="EI")
public class EI {

    /**
     * Every element here is optional. When the XML omits one, the field keeps its Java default, so
     * ints read as 0, booleans as false and strings as null.
     */
    @Element(name = "IsM",required = false)
    private boolean IsM;
    @Element(name = "Name",required = false)
    private String Name;
    @Element(name = "Type",required = false)
    private int Type;
    @Element(name = "ItemID",required = false)
    private int ItemID;
    @Element(name = "RecordNum",required = false)
    private int RecordNum;
    /**
     * ActValue, RouteResult and RV are held as raw strings; no parsing or checking happens in this
     * class.
     */
    @Element(name = "ActValue",required = false)
    private String ActValue;
    @Element(name = "RouteResult",required = false)
    private String RouteResult;
    @Element(name = "Description",required = false)
    private String Description;

    @Element(name = "IsStop",required = false)
    private boolean IsStop;
    @Element(name = "AccessoriesID",required = false)
    private int AccessoriesID;
    @Element(name = "RV",required = false)
    private String RV;

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDescription() {
        return Description;
    }

    public void setAccessoriesID(int AccessoriesID) {
        this.AccessoriesID = AccessoriesID;
    }

    public int getAccessoriesID() {
        return AccessoriesID;
    }

    /**
     * The is prefix on a field already named IsM gives the doubled name isIsM; isIsStop below has
     * the same form, and both names must stay as they are for callers.
     */
    public boolean isIsM() {
        return IsM;
    }

    public void setIsM(boolean IsM) {
        this.IsM = IsM;
    }

    public String getRV() {
        return RV;
    }

    public void setRV(String RV) {
        this.RV = RV;
    }

    public boolean isIsStop() {
        return IsStop;
    }

    public void setIsStop(boolean IsStop) {
        this.IsStop = IsStop;
    }

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int ItemID) {
        this.ItemID = ItemID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getRecordNum() {
        return RecordNum;
    }

    public void setRecordNum(int RecordNum) {
        this.RecordNum = RecordNum;
    }

    public String getActValue() {
        return ActValue;
    }

    public void setActValue(String ActValue) {
        this.ActValue = ActValue;
    }

    public String getRouteResult() {
        return RouteResult;
    }

    public void setRouteResult(String RouteResult) {
        this.RouteResult = RouteResult;
    }
}
