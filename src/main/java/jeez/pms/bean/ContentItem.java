/*
 * Maps one lowercase item element with optional Name and Value strings. The fixed serialVersionUID
 * keeps Java-serialized copies compatible while these fields stay unchanged.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
public class ContentItem implements Serializable {
	private static final long serialVersionUID = -6303889214447797756L;

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "Value", required = false)
	private String Value;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
