/*
 * Simple XML mapping of a Result element carrying a password type, the server time and a wrapped
 * AuthPools list of AuthPoolBean entries, exposed through plain getters and setters.
 */
package jeez.pms.mobilesys.opendoor;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class DoorsAuthPoolBean {
    /**
     * The XML tag is Pwdtype, differing in case from the field; every element is optional, so a
     * missing one leaves 0 or null.
     */
    @Element(name = "Pwdtype", required = false)
    private int PwdType;
    @Element(name = "ServerTime", required = false)
    private String ServerTime;
    
    /**
     * inline=false means the entries sit inside an AuthPools wrapper element.
     */
    @ElementList(name = "AuthPools", required = false, inline = false)
    private List<AuthPoolBean> AuthPoolList;

    public int getPwdType() {
		return PwdType;
	}

	public void setPwdType(int pwdType) {
		PwdType = pwdType;
	}
	
	public String getServerTime() {
		return ServerTime;
	}

	public void setServerTime(String serverTime) {
		ServerTime = serverTime;
	}

	public List<AuthPoolBean> getAuthPoolList() {
		return AuthPoolList;
	}

	public void setAuthPoolList(List<AuthPoolBean> authPoolList) {
		AuthPoolList = authPoolList;
	}
}
