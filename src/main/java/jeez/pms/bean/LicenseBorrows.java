/*
 * Wraps a CertificationInfos element whose CertificationInfo children are read inline as
 * LicenseBorrow objects; the list is null until assigned.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CertificationInfos")
public class LicenseBorrows {
	@ElementList(inline = true, name = "CertificationInfo", required = false)
	private List<LicenseBorrow> list;

	public List<LicenseBorrow> getList() {
		return list;
	}

	public void setList(List<LicenseBorrow> list) {
		this.list = list;
	}
}
