/*
 * Reads a Data element with a protest count and a service count. Both elements are optional and
 * default to 0, so a reply missing one of them cannot be told apart from a real count of zero.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ProtestServiceCount implements Serializable {
	private static final long serialVersionUID = -2229999634389924357L;

	@Element(name = "ProtestCount", required = false)
	private int ProtestCount;

	@Element(name = "ServiceCount", required = false)
	private int ServiceCount;

	public void setProtestCount(int protestCount) {
		ProtestCount = protestCount;
	}

	public int getProtestCount() {
		return ProtestCount;
	}

	public void setServiceCount(int serviceCount) {
		ServiceCount = serviceCount;
	}

	public int getServiceCount() {
		return ServiceCount;
	}
}
