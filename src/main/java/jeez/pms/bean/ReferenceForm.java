/*
 * Maps a List element holding an optional ID and any number of repeated Item children, each parsed
 * into a ReferenceFormValue.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class ReferenceForm {

	/**
	 * The ID is a String here, unlike the int IDs in the sibling beans, so a non-numeric value is
	 * kept as text.
	 */
	@Element(name = "ID",required = false)
	private String ID;

	@ElementList(inline = true,name = "Item",required = false)
	private List<ReferenceFormValue> items;

	public void setID(String iD) {
		ID = iD;
	}

	public String getID() {
		return ID;
	}

	public void setItems(List<ReferenceFormValue> items) {
		this.items = items;
	}

	public List<ReferenceFormValue> getItems() {
		return items;
	}

}
