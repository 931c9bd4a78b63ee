/*
 * Reads the inline Item entries of an Items element as ContentValue objects.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class QualityLevelLists {
	/**
	 * Unlike the other lists here, required is left at its default of true, and there is no
	 * setter, so the field is filled only by the XML reader.
	 */
	@ElementList(name = "Item", inline = true)
	private List<ContentValue> QualityLevelList;

	public List<ContentValue> getQualityLevelList() {
		return QualityLevelList;
	}
}
