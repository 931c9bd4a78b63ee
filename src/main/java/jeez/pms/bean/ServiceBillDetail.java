/*
 * Maps a Data document that nests a service bill's base info, its other info and its attached
 * files into one Serializable object. Each part is optional, so any getter may return null when
 * the XML lacks that section.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class ServiceBillDetail implements Serializable {

	private static final long serialVersionUID = -4647464222977823301L;
	@Element(name = "BaseInfo", required = false)
	private ServiceBaseInfo BaseInfo;
	@Element(name = "OtherInfo", required = false)
	private ServiceOtherInfo OtherInfo;
	/**
	 * Filled from the Files element, whatever the Java field is called.
	 */
	@Element(name = "Files", required = false)
	private Accessories accessories;

	public void setServiceBaseInfo(ServiceBaseInfo serviceBaseInfo) {
		this.BaseInfo = serviceBaseInfo;
	}

	public ServiceBaseInfo getServiceBaseInfo() {
		return this.BaseInfo;
	}

	public void setServiceOtherInfo(ServiceOtherInfo serviceOtherInfo) {
		this.OtherInfo = serviceOtherInfo;
	}

	public ServiceOtherInfo getServiceOtherInfo() {
		return this.OtherInfo;
	}
	public void setAccessories(Accessories accessories) {
		this.accessories=accessories;
	}
	public Accessories getAccessories(){
		return accessories;
	}

}
