/*
 * Maps a <Data> reply whose single optional <Issue> element Simple XML turns into a RecheckIssue.
 * When that element is absent, getRecheckIssue returns null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

//问题复查返回的结果集合
@Root(name = "Data")
public class IssueData {
	@Element(name = "Issue", required = false)
	private RecheckIssue  recheckIssue;

	public void setRechekIssue(RecheckIssue recheckIssue) {
		this.recheckIssue = recheckIssue;
	}

	public RecheckIssue getRecheckIssue() {
		return this.recheckIssue;
	}
	
}
