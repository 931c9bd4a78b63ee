/*
 * Wraps a CertifiReturns element whose CertifiReturn children are read inline into a list of
 * LicenseReturn objects, null until assigned.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CertifiReturns")
public class LicenseReturns {
	@ElementList(inline = true, name = "CertifiReturn", required = false)
	private List<LicenseReturn> list;

	public List<LicenseReturn> getList() {
		return list;
	}

	public void setList(List<LicenseReturn> list) {
		this.list = list;
	}

}
