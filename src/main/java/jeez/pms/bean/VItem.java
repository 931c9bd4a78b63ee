/*
 * Wraps a VItem XML element holding a flat, inline run of Item entries read as ExamineNature
 * objects; with no Item entries present the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "VItem")
public class VItem
{

	@ElementList(inline = true, name = "Item", required = false)
	private List<ExamineNature> ExamineNature;

	public List<ExamineNature> getExamineNature() {
		return ExamineNature;
	}

	public void setExamineNature(List<ExamineNature> examineNature) {
		ExamineNature = examineNature;
	}

}
