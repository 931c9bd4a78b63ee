/*
 * Binds a Data element with a required Type and Content; Simple XML rejects a Data element missing
 * either one. Content holds the CheckPlanBean items.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Data")
public class CheckPlanData {

	@Element(name="Type")
	private int Type;

	@Element(name="Content")
	private CheckPlanList Content;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public CheckPlanList getContent() {
		return Content;
	}

	public void setContent(CheckPlanList content) {
		Content = content;
	}
}
