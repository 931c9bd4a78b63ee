/*
 * Groups inspection detail rows under one parent item, given by its id and name. None of its
 * fields is annotated, so Simple XML maps none of them despite the Root tag; the data goes in
 * through the setters.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Root;

@Root(name = "Detail")
public class ExamineItems implements Serializable {

	private static final long serialVersionUID = -8514202042290087976L;
	
	private int ParentItemID;
	private String ParentItemName;
	/**
	 * Starts as an empty list, and the getter returns this same list, so callers can add rows to
	 * it directly; setExamineItem swaps in the caller's list, which may be null.
	 */
	private List<ExamineItem> ExamineItem = new ArrayList<ExamineItem>();
	
	public int getParentItemID() {
		return ParentItemID;
	}

	public void setParentItemID(int parentItemID) {
		this.ParentItemID = parentItemID;
	}
	
	public String getParentItemName() {
		return ParentItemName;
	}

	public void setParentItemName(String parentItemName) {
		this.ParentItemName = parentItemName;
	}

	public List<ExamineItem> getExamineItem() {
		return ExamineItem;
	}

	public void setExamineItem(List<ExamineItem> examineItem) {
		ExamineItem = examineItem;
	}
	
}
