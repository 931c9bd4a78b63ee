/*
 * Maps a Room element to a room record with community and building IDs and names, a room label and
 * an area range kept as text. Every bound field is optional. isNew is not bound, so rooms read
 * from XML always have it false, and only setIsNew(true) marks a room as added locally.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Room")
public class BussinessRoom {
	@Element(name = "ID", required = false)
	private int ID;//房号ID
	@Element(name = "CommunityID", required = false)
	private int CommunityID;//小区ID
	@Element(name = "Community", required = false)
	private String Community;//小区名字
	@Element(name = "BuildID", required = false)
	private int BuildID;//楼座ID
	@Element(name = "Build", required = false)
	private String Build;//楼座名字
	@Element(name = "Floor", required = false)
	private String Floor;//房号
	/**
	 * AreaFrom and AreaTo are Strings; nothing checks that the lower bound is below the upper one,
	 * and comparing them needs parsing first, since as text "9" sorts after "10".
	 */
	@Element(name = "AreaFrom", required = false)
	private String AreaFrom;//面积从
	@Element(name = "AreaTo", required = false)
	private String AreaTo;//面积到
	private boolean isNew = false;//是否是自己添加的数据
	
	public void setIsNew(boolean isNew){
		this.isNew = isNew;
	}
	/**
	 * The getter is named getIsNew, so bean tools see a property called isNew read through get
	 * rather than is.
	 */
	public boolean getIsNew(){
		return isNew;
	}
	
	public void setID(int roomId){
		ID = roomId;
	}
	public int getID(){
		return ID;
	}
	
	public void setCommunityID(int communityId){
		CommunityID = communityId;
	}
	public int getCommunityID(){
		return CommunityID;
	}
	
	public void setCommunity(String community){
		Community = community;
	}
	
	public String getCommunity(){
		return Community;
	}
	
	public void setBuildID(int buildId){
		BuildID = buildId;
	}
	
	public int getBuildID(){
		return BuildID;
	}
	
	public void setBuild(String build){
		Build = build;
	}
	public String getBuild(){
		return Build;
	}
	
	public void setFloor(String floor){
		Floor = floor;
	}
	public String getFloor(){
		return Floor;
	}
	public void setAreaFrom(String areaFrom){
		AreaFrom = areaFrom;
	}
	public String getAreaFrom(){
		return AreaFrom;
	}
	
	public void setAreaTo(String areaTo){
		AreaTo = areaTo;
	}
	
	public String getAreaTo(){
		return AreaTo;
	}
}
