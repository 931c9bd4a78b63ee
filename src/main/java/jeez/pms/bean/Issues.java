/*
 * Maps an <Issues> root into a list of Issue objects, one per <Issue> child.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Issues")
public class Issues implements Serializable {
	/**
	 * Inline means each <Issue> sits directly under <Issues> with no wrapper element. Two such
	 * children give a list of two, and none leaves the field null rather than empty.
	 */
	@ElementList(inline = true, name = "Issue", required = false)
	private List<Issue> Issues;

	public void setIssues(List<Issue> issues) {
		Issues = issues;
	}

	public List<Issue> getIssues() {
		return Issues;
	}
}
