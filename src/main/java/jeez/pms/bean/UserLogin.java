/*
 * Wraps the reply to a login as a Login XML element: the user's profile as a nested UserInfo, plus
 * SysProfile and UIRight objects, an intercom URL, a timestamp and an upgrade flag. Every element
 * is optional, so a missing User tag leaves getUser() null and callers need to check it.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Login")
public class UserLogin
{
	@Element(name = "User",required=false)
	private UserInfo user;
	@Element(name = "SysProfile",required=false)
	private SysProfile sysProfile;
	@Element(name = "UIRight",required=false)
	private UIRight UIRight;
	@Element(name = "IntercomUrl",required=false)
	private String IntercomUrl;
	@Element(name = "TimeStamp",required=false)
	private int TimeStamp;
	/**
	 * A missing IsUpgrade tag reads as false; the getter is isUpgrade(), not getIsUpgrade().
	 */
	@Element(name = "IsUpgrade",required=false)
	private boolean isUpgrade;
	
	public UserInfo getUser()
	{
		return user;
	}
	public void setUser(UserInfo user)
	{
		this.user = user;
	}
	public boolean isUpgrade()
	{
		return isUpgrade;
	}
	public void setUpgrade(boolean isUpgrade)
	{
		this.isUpgrade = isUpgrade;
	}
	public SysProfile getSysProfile()
	{
		return sysProfile;
	}
	public void setSysProfile(SysProfile sysProfile)
	{
		this.sysProfile = sysProfile;
	}
	public UIRight getUIRight()
	{
		return UIRight;
	}
	public void setUIRight(UIRight right)
	{
		UIRight = right;
	}
	public String getIntercomUrl()
	{
		return IntercomUrl;
	}
	public void setIntercomUrl(String intercomUrl)
	{
		IntercomUrl = intercomUrl;
	}
	public int getTimeStamp()
	{
		return TimeStamp;
	}
	public void setTimeStamp(int timeStamp)
	{
		TimeStamp = timeStamp;
	}


}
