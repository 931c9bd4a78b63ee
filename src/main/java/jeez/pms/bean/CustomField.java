/*
 * Describes one custom field read from a CustomFiled XML element: name, type and data-type
 * strings, column and entity IDs, an order number, and edit and required flags. Every element is
 * optional, so missing ints read 0 and missing flags read false.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name CustomFiled must match both the incoming XML and the ElementList name in
 * CustomFields.
 */
@Root(name = "CustomFiled")
public class CustomField {

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "Type", required = false)
	private String Type;

	@Element(name = "DataType", required = false)
	private String DataType;

	@Element(name = "ColID", required = false)
	private int ColID;

	@Element(name = "EntityID", required = false)
	private int EntityID;

	@Element(name = "Orderid", required = false)
	private int Orderid;

	@Element(name = "Canedit", required = false)
	private boolean Canedit;

	@Element(name = "IsRequired", required = false)
	private boolean IsRequired;

	public void setName(String name) {
		this.Name = name;
	}

	public String getName() {
		return this.Name;
	}

	public void setType(String type) {
		this.Type = type;
	}

	/**
	 * Returns Type through a method named geType; geDataType below follows the same form.
	 */
	public String geType() {
		return this.Type;
	}

	public void setDataType(String datatype) {
		this.DataType = datatype;
	}

	public String geDataType() {
		return this.DataType;
	}

	public void setColID(int id) {
		this.ColID = id;
	}

	public int getColID() {
		return this.ColID;
	}

	public void setEntityID(int entityid) {
		this.EntityID = entityid;
	}

	public int getEntityID() {
		return this.EntityID;
	}

	public void setOrderid(int orderid) {
		this.Orderid = orderid;
	}

	public int getOrderid() {
		return this.Orderid;
	}

	public void setCanedit(boolean canedit) {
		this.Canedit = canedit;
	}

	public boolean getCanedit() {
		return this.Canedit;
	}
	
	public void setIsRequired(boolean isrequired) {
		this.IsRequired = isrequired;
	}

	public boolean getIsRequired() {
		return this.IsRequired;
	}
}
