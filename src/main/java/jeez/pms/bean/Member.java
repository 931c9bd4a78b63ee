/*
 * Holds a person's name and phone from a <Member> element; both are optional strings and are null
 * when absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Member")
public class Member implements Serializable {
	/**
	 * The fixed serialVersionUID keeps Java-serialized Member objects readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = -2958215015936155056L;
	/** 姓名 */
	@Element(name = "Name", required = false)
	private String Name;
	/** 电话 */
	@Element(name = "Phone", required = false)
	private String Phone;

	public void setName(String name) {
		Name = name;
	}

	public String getName() {
		return Name;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhone() {
		return Phone;
	}

}
