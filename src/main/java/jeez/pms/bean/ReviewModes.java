/*
 * Maps an Items element whose inline Item children are parsed as ReviewMode objects.
 */
package jeez.pms.bean;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 审核模式
 * 
 */
@Root(name = "Items")
public class ReviewModes {

	/**
	 * Starts as an empty ArrayList, so a newly built instance returns an empty list rather than
	 * null until setLists replaces it.
	 */
	@ElementList(inline = true,name = "Item",required = false)
	private List<ReviewMode> lists = new ArrayList<ReviewMode>();

	public List<ReviewMode> getLists() {
		return lists;
	}

	public void setLists(List<ReviewMode> lists) {
		this.lists = lists;
	}
}
