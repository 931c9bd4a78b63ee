/*
 * Carries a CurTemporaryID, an IsDownloaded flag kept as an int, and a nested Issues element read
 * into RecheckIssues. It has no @Root annotation, unlike the other mapped classes here, and all
 * three elements are optional, so missing values read 0 or null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;

public class RecheckData {
	@Element(name="CurTemporaryID",required=false)
	private int CurTemporaryID;
	@Element(name="IsDownloaded",required=false)
	private int IsDownloaded;
	/**
	 * The field's name equals its type's name; it stays null when the Issues element is absent.
	 */
	@Element(name="Issues",required=false)
	private RecheckIssues RecheckIssues;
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
	public void setRecheckIssues(RecheckIssues recheckIssues) {
		RecheckIssues = recheckIssues;
	}
	public RecheckIssues getRecheckIssues() {
		return RecheckIssues;
	}
	

}
