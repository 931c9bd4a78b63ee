package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Customer")
public class RoomCustomer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "ID", required = false)
	private int id;
	@Element(name = "Name", required = false)
	private String name;
	@Element(name = "Phone", required = false)
	private String phone;
	@Element(name = "Type", required = false)
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
