/*
 * Maps one Item element of a configuration list: a name, a logo address and a request address as
 * strings, plus an enable flag.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ConfigurationBean implements Serializable{

	@Element(name = "Name", required = false)
	private String Name;

	@Element(name = "LogoUrl", required = false)
	private String LogoUrl;

	/**
	 * An int rather than a boolean, so it reads 0 when the IsEnable element is absent, and any
	 * other number passes through unchanged.
	 */
	@Element(name = "IsEnable", required = false)
	private int IsEnable;

	@Element(name = "RequestUrl", required = false)
	private String RequestUrl;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}

	public int getIsEnable() {
		return IsEnable;
	}

	public void setIsEnable(int isEnable) {
		IsEnable = isEnable;
	}

	public String getRequestUrl() {
		return RequestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		RequestUrl = requestUrl;
	}
}
