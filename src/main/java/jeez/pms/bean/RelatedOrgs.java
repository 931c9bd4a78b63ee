/*
 * Maps a RelatedOrgs root whose RelatedOrg children appear inline, each parsed as a RelatedOrg;
 * the list may be null when none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RelatedOrgs")
public class RelatedOrgs {
	@ElementList(inline = true,name = "RelatedOrg",required = false)
	private List<RelatedOrg> relatedOrgs;

	public void setRelatedOrgs(List<RelatedOrg> relatedOrgs) {
		this.relatedOrgs = relatedOrgs;
	}

	public List<RelatedOrg> getRelatedOrgs() {
		return relatedOrgs;
	}

}
