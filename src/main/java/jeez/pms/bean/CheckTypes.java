/*
 * Collects the CheckType elements directly under a CheckTypes root, as nested in a CheckGroup,
 * into one list that stays null when none appear.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="CheckTypes")
public class CheckTypes implements Serializable {
	/**
	 * Fixed version id for Java serialization of this list holder.
	 */
	private static final long serialVersionUID = -6249757463538087673L;

	@ElementList(inline=true,name="CheckType",required=false)
	private List<CheckType> CheckType;

	public List<CheckType> getCheckType() {
		return CheckType;
	}

	public void setCheckType(List<CheckType> checkType) {
		CheckType = checkType;
	}

}
