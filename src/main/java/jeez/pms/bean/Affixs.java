/*
 * Collects Affix entries that appear inline under an Affixs root element for Simple XML; the list
 * stays null if none appear.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Affixs")
public class Affixs {
	@ElementList(name = "Affix", inline = true, required = false)
	private List<Affix> affixs;

	public List<Affix> getAffixs() {
		return affixs;
	}

	public void setAffixs(List<Affix> affixs) {
		this.affixs = affixs;
	}

}
