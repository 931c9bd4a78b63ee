/*
 * A plain serializable carrier of the IDs for one submission, with no XML mapping. Its int IDs
 * start at 0.
 */
package jeez.pms.bean;

import java.io.Serializable;

/**
 * @description 提交数据结构Bean
 * */
public class CommunicateUpItemBean implements Serializable {

	/**
	 * A fixed version stamp keeps stored serialized copies readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 消息ID
	 */
	private int msgId = 0;

	/**
	 * 当前 应用ID
	 */
	private int myApplicationId = 0;

	/**
	 * 当前用户ID
	 */
	private int userId = 0;

	/**
	 * Starts as an empty string, so getQualifiedId returns non-null until setQualifiedId(null) is
	 * called.
	 */
	private String qualifiedId = "";

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMyApplicationId() {
		return myApplicationId;
	}

	public void setMyApplicationId(int myApplicationId) {
		this.myApplicationId = myApplicationId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getQualifiedId() {
		return qualifiedId;
	}

	public void setQualifiedId(String qualifiedId) {
		this.qualifiedId = qualifiedId;
	}

}
