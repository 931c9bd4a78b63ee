/*
 * Reads a <Boxs> root whose <Box> children become MeterBox entries.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Boxs")
public class MeterBoxs {
	/**
	 * Unlike the other list wrappers in this package, this list leaves out required = false, so
	 * the list is required.
	 */
	@ElementList(inline = true, name = "Box")
	private List<MeterBox> BoxList;

	public List<MeterBox> getBoxList() {
		return BoxList;
	}

	public void setBoxList(List<MeterBox> boxList) {
		BoxList = boxList;
	}
}
