/*
 * Maps a RelatedOrgGroups root whose RelatedOrgGroup children appear inline with no wrapper; the
 * list may be null when none are present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RelatedOrgGroups")
public class RelatedOrgGroups {
	@ElementList(inline = true,name = "RelatedOrgGroup",required = false)
	private List<RelatedOrgGroup> relatedOrgGroups;

	public void setRelatedOrgGroups(List<RelatedOrgGroup> relatedOrgGroups) {
		this.relatedOrgGroups = relatedOrgGroups;
	}

	public List<RelatedOrgGroup> getRelatedOrgGroups() {
		return relatedOrgGroups;
	}
}
