/*
 * Maps a warehouse bill to a Simple XML document whose root element is Bill. Every annotated field
 * is optional, so a missing element leaves an int at 0, a reference at null, and voices at its
 * preset object. Several element names differ from field and accessor names: WareHouseID is read
 * through getWareHouseID but WareHouseName through getM_WareHouseName. The user list and image
 * list carry no annotation, so they exist only in memory and never pass through the XML.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class WareHouseBill {
	@Element(name="MatUseTypeID",required = false)
	private int MatUseTypeID;
	@Element(name="MatUseTypeName",required = false)
	private String MatUseTypeName;
	
	public int getMatUseTypeID() {
		return MatUseTypeID;
	}

	public void setMatUseTypeID(int matUseTypeID) {
		MatUseTypeID = matUseTypeID;
	}

	public String getMatUseTypeName() {
		return MatUseTypeName;
	}

	public void setMatUseTypeName(String matUseTypeName) {
		MatUseTypeName = matUseTypeName;
	}

	@Element(name ="WareHouseID", required = false)
	private int m_WareHouseID;

	@Element(name ="WareHouseName", required = false)
	private String m_WareHouseName;
	
	@Element(name ="UsePeopleID", required = false)
	private int UsePeopleID;

	@Element(name ="UsePeople", required = false)
	private String m_UsePeople;

	@Element(name ="AppDate", required = false)
	private String m_AppDate;

	/**
	 * Bound by the explicit element name DepartMentID, so the field can be renamed freely but the
	 * name string must match the XML spelling exactly.
	 */
	@Element(name ="DepartMentID", required = false)
	private int deptID;
	
	@Element(name ="DepartMentName", required = false)
	private String DepartmentName;
	

	@Element(name ="Description", required = false)
	protected String m_Description;

	/**
	 * Not inline: the materials sit inside a Materials wrapper element with one Material element
	 * per entry, and a bill without that wrapper leaves this list null.
	 */
	@ElementList(name ="Materials", entry ="Material", required = false)
	private List<Material> m_Materials;
	private String UserList;
	private List<Accessory> Images;
	
	/**
	 * Created eagerly so getVoices returns a non-null object on a new bill until setVoices
	 * replaces it, possibly with null.
	 */
	@Element(name ="Voices",required = false)
	private Voices voices = new Voices();
	public void setVoices(Voices voices) {
		this.voices = voices;
	}
	public Voices getVoices() {
		return voices;
	}
	public int getWareHouseID() {
		return m_WareHouseID;
	}

	public void setWareHouseID(int wareHouseID) {
		this.m_WareHouseID = wareHouseID;
	}

	public String getUsePeople() {
		return m_UsePeople;
	}

	public void setUsePeople(String usePeople) {
		this.m_UsePeople = usePeople;
	}

	public String getAppDate() {
		return m_AppDate;
	}

	public void setAppDate(String appDate) {
		this.m_AppDate = appDate;
	}

	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String description) {
		this.m_Description = description;
	}

	public List<Material> getMaterials() {
		return m_Materials;
	}

	public void setMaterials(List<Material> materials) {
		this.m_Materials = materials;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}
	public String getM_WareHouseName() {
		return m_WareHouseName;
	}
	public void setM_WareHouseName(String wareHouseName) {
		this.m_WareHouseName = wareHouseName;
	}
	public List<Accessory> getImages() {
		return Images;
	}
	public void setImages(List<Accessory> images) {
		Images = images;
	}
	public int getUsePeopleID() {
		return UsePeopleID;
	}
	public void setUsePeopleID(int usePeopleID) {
		UsePeopleID = usePeopleID;
	}
	public int getDeptID() {
		return deptID;
	}
	public void setDeptID(int deptID) {
		this.deptID = deptID;
	}
	public String getDepartmentName() {
		return DepartmentName;
	}
	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

}
