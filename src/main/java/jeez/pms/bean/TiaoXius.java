/*
 * Wraps a TiaoXius root whose TiaoXiu children sit inline, with no container element, and parse
 * into a list of TiaoXiu beans.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="TiaoXius")
public class TiaoXius {
    @ElementList(name="TiaoXiu", inline=true, required=false)
	private List<TiaoXiu> tiaoXius;

	public List<TiaoXiu> getTiaoXius() {
		return tiaoXius;
	}

	public void setTiaoXius(List<TiaoXiu> tiaoXius) {
		this.tiaoXius = tiaoXius;
	}
}
