/*
 * Maps one Item XML element that describes how a complaint was resolved: improvement text,
 * resolution text, a resolved flag and a resolve time, all optional.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ComplainItem {
	
	
	@Element(name = "Improve", required = false)
	private String Improve;
	
	/**
	 * The field name differs from the XML tag; the value comes from ResolvedDescription.
	 */
	@Element(name = "ResolvedDescription", required = false)
	private String ResolveDescription;
	
	public boolean isIsResolve() {
		return IsResolve;
	}

	public void setIsResolve(boolean isResolve) {
		IsResolve = isResolve;
	}

	public String getResolveTime() {
		return ResolveTime;
	}

	public void setResolveTime(String resolveTime) {
		ResolveTime = resolveTime;
	}

	/**
	 * Bound to IsResolved; as a primitive it reads false when that element is absent.
	 */
	@Element(name = "IsResolved", required = false)
	private boolean IsResolve;
		
	@Element(name = "ResolveTime", required = false)
	private String ResolveTime;

	public String getImprove() {
		return Improve;
	}

	public void setImprove(String improve) {
		Improve = improve;
	}

	public String getResolveDescription() {
		return ResolveDescription;
	}

	public void setResolveDescription(String resolveDescription) {
		ResolveDescription = resolveDescription;
	}
	
	
	

}
