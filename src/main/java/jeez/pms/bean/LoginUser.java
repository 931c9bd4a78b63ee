/*
 * Binds a Users element holding one user's id, user name, true name and phone, each optional. The
 * root is named Users, but its children are these four fields directly rather than a list of
 * users. A missing UserID reads as 0, and missing text fields read as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Users")
public class LoginUser {
	@Element(name = "UserID", required = false)
	private int UserID;// 用户编号
	@Element(name = "UserName", required = false)
	private String UserName;// 用户名称
	@Element(name = "TrueName", required = false)
	private String TrueName;// 真实名称
	@Element(name = "Phone", required = false)
	private String Phone; // 联系电话

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

}
