/*
 * Wraps a Details element whose Item children are read inline as LegacyProjectInfo entries.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Details")
public class LegacyProjectInfos implements Serializable {
	/**
	 * Starts as an empty ArrayList, so a freshly built instance yields an empty list rather than
	 * null.
	 */
	@ElementList(inline = true, name = "Item", required = false)
	private List<LegacyProjectInfo> Infos = new ArrayList<LegacyProjectInfo>();

	public List<LegacyProjectInfo> getInfos() {
		return Infos;
	}

	public void setInfos(List<LegacyProjectInfo> infos) {
		Infos = infos;
	}
}
