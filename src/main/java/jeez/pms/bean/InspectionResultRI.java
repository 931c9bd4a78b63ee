/*
 * Simple XML binding for one RI element, one inspection result with its ID, type ID, normal flag,
 * memo and item name. ID and TypeID start at 0 and Memo and Name start non-null, so an absent
 * element keeps these starting values instead of Java's null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="RI")
public class InspectionResultRI {
    //巡检结果ID
    @Element(name="ID",required = false)
    private int ID=0;
    //巡检项Id
    @Element(name="TypeID",required = false)
    private int TypeID=0;
    //正常是否还是异常
    @Element(name="IsNormal",required = false)
    private boolean IsNormal;
    //如果异常备注，正常忽略
    @Element(name="Memo",required = false)
    private String Memo="";
    //巡检项名称
    @Element(name="Name",required = false)
    private String Name="";
    
    /**
     * IsNormal has no initializer, so it reads false until set or parsed, meaning abnormal when
     * the element is missing.
     */
    public void setIsNormal(boolean ReturnIsnomal)
    {
        this.IsNormal=ReturnIsnomal;
    }
    
    public boolean getIsNormal()
    {
        return IsNormal;
    }
    
    
    public int getID() {
        return ID;
    }
    public void setID(int id) {
        this.ID = id;
    }
    public int getTypeID() {
        return TypeID;
    }
    public void setTypeID(int typeID) {
        TypeID = typeID;
    }
    public String getMemo() {
        return Memo;
    }
    public void setMemo(String memo) {
        Memo = memo;
    }
    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    
    
    
}
