/*
 * Serializable Simple XML binding for one inspection item definition: ID, type code, name,
 * measure-point flag, stop flag, reference range and record count. Every element is optional, so
 * missing data falls back to 0, false or null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Item")
public class InspectionItem implements Serializable{
    /**
     * Fixed UID so that serialized InspectionItem objects stay readable across compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 3296484005035900986L;
    // 巡检项ID
    @Element(name="ItemID",required = false)
	private int ItemID;
    // 巡检项Type
   @Element(name="Type",required = false)
	private int Type;
	
	//巡检项名字
	@Element(name="Name",required = false)
	private String Name;
	
	//是否量测点
	@Element(name="IsM",required = false)
	private boolean IsM;
	
	/**
	 * No comment in the source; with the element absent the flag defaults to false.
	 */
	@Element(name="IsStop",required = false)
	private boolean IsStop;
	
	//参考范围
	@Element(name="RV",required = false)
	private String RV;
	
	//已产生多少条记录（真实值）
	@Element(name="RecordNum",required = false)
    private int RecordNum;
	
	
	public void setItemID(int itemID)
	{
	    ItemID=itemID;
	}
	
	public int getItemID()
	{
	    return ItemID;
	}
	
	
	public void setType(int type)
	{
	    Type=type;
	}
	
	public int getType()
	{
	    return Type;
	}
	
	public void setName(String name)
	{
	    Name=name;
	}
	
	public String getName()
	{
	    return Name;
	}
	
	public void setIsM(boolean ism)
	{
	    IsM=ism;
	}
	
	public boolean getIsM()
	{
	    return IsM;
	}
	
	public void setIsStop(boolean isstop)
	{
	    IsStop=isstop;
	}
	
	public boolean getIsStop()
	{
	    return IsStop;
	}
	
	/**
	 * The range is stored as text exactly as received, and nothing here splits it into bounds.
	 */
	public void setRV(String rv)
	{
	    RV=rv;
	}
	
	public String getRV()
	{
	    return RV;
	}
	
	/**
	 * A missing RecordNum element leaves 0, the same as an item with no records.
	 */
	public void setRecordNum(int recordnum)
	{
	    RecordNum=recordnum;
	}
	
	public int getRecordNum()
	{
	    return RecordNum;
	}
	
}
