/*
 * Holds a list of User entries read from a Users XML root, with the entries inline directly under
 * the root and no wrapper element. IsDownloaded is an optional int flag that stays 0 when absent,
 * and a missing list leaves getUsers() null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * @category 获取人员列表 bean
 *
 */
@Root(name = "Users")
public class Users1
{

	@ElementList(name="Tree",inline=true,required=false)
	private List<User> users;
	@Element(name = "IsDownloaded",required=false)
	private int IsDownloaded=0;

	public void setIsDownloaded(int isDownloaded)
	{
		IsDownloaded = isDownloaded;
	}

	public int getIsDownloaded()
	{
		return IsDownloaded;
	}

	public void setUsers(List<User> users)
	{
		this.users = users;
	}

	public List<User> getUsers()
	{
		return users;
	}

 
}
