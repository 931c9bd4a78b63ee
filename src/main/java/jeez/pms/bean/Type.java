/*
 * Maps one Type element through Simple XML to an ID, a name and a LargeTypeID. LargeTypeName has
 * no annotation and is set only through its setter.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Type")
public class Type implements Serializable {

	// 类型ID
	@Element
	private int ID;

	// 名称
	@Element
	private String Name;

	// 大类型ID
	@Element(name = "LargeTypeID", required = false)
	private int LargeTypeID;

	// 大类型名称
	private String LargeTypeName;

	public void setLargeTypeName(String largeTypeName) {
		LargeTypeName = largeTypeName;
	}

	public String getLargeTypeName() {
		return LargeTypeName;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getLargeTypeID() {
		return LargeTypeID;
	}

	public void setLargeTypeID(int largeTypeID) {
		LargeTypeID = largeTypeID;
	}

}
