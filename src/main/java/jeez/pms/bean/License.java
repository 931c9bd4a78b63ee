/*
 * Maps one certificate Item element: its CertificationInfo id and name plus its CertifiType id and
 * name, all optional. The element names differ from the field names, so the XML mapping is fixed
 * by the annotation strings, not by the field names or accessors. Absent ids read as 0 and absent
 * names as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class License {
	@Element(name = "CertificationInfoID", required = false)
	private int licenseId;
	@Element(name = "CertificationInfoName", required = false)
	private String licensename;
	@Element(name = "CertifiTypeID", required = false)
	private int licensetypeId;
	@Element(name = "CertifiTypeName", required = false)
	private String licensetype;

	public int getLicensetypeId() {
		return licensetypeId;
	}

	public void setLicensetypeId(int licensetypeId) {
		this.licensetypeId = licensetypeId;
	}

	public String getLicensename() {
		return licensename;
	}
	public void setLicensename(String licensename) {
		this.licensename = licensename;
	}
	public int getLicenseId() {
		return licenseId;
	}
	public void setLicenseId(int licenseId) {
		this.licenseId = licenseId;
	}
	public String getLicensetype() {
		return licensetype;
	}
	public void setLicensetype(String licensetype) {
		this.licensetype = licensetype;
	}



	
}
