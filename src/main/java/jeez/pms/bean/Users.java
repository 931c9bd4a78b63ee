/*
 * Plain Serializable holder for a user name and password pair, with no XML mapping annotations and
 * no checks in its setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

public class Users implements Serializable
{
	private String UserName;
	private String Password;
	private final static long serialVersionUID = 1;

	public String getUserName()
	{
	return UserName;
	}

	public void setUserName(String userName)
	{
	this.UserName = userName;
	}

	public String getPassword()
	{
	return Password;
	}

	public void setPassword(String password)
	{
	this.Password = password;
	}

}
