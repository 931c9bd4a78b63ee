/*
 * Maps one ServiceType element to a type id and name. There are no setters, so only the parser
 * fills them, with 0 and null when absent.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ServiceType")
public class Servicetypes {

	@Element(name = "TypeID", required = false)
	private int TypeID;
	@Element(name = "TypeName", required = false)
	private String TypeName;

	public int getTypeID() {
		return TypeID;
	}

	public String getTypeName() {
		return TypeName;
	}

}
