/*
 * Maps an Issues element holding two optional int values, CurTemporaryID and IsDownloaded (each 0
 * when absent), plus the Issue entries parsed as RecheckIssue objects.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Issues")
public class RecheckIssues {
	@Element(name = "CurTemporaryID",required = false)
	private int CurTemporaryID;
	
	@Element(name = "IsDownloaded",required = false)
	private int IsDownloaded;

	/**
	 * inline = true means Issue elements sit directly under Issues with no wrapper element; the
	 * list may be null when none are present.
	 */
	@ElementList(inline = true,name = "Issue",required = false)
	List<RecheckIssue> list;

	public void setCurTemporaryID(int curTemporaryID) {
		CurTemporaryID = curTemporaryID;
	}

	public int getCurTemporaryID() {
		return CurTemporaryID;
	}

	public void setIsDownloaded(int isDownloaded) {
		IsDownloaded = isDownloaded;
	}

	public int getIsDownloaded() {
		return IsDownloaded;
	}

	public void setList(List<RecheckIssue> list) {
		this.list = list;
	}

	public List<RecheckIssue> getList() {
		return list;
	}

}
