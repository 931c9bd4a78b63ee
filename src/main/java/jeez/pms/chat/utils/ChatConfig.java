/*
 * Holds the string keys that name chat message and group fields, such as sender, receiver, group,
 * message type and member list. It also holds two changeable strings: the server URL prefix and
 * the voice-sending path.
 */
package jeez.pms.chat.utils;

/**
 * The keys are compile-time constants. URL and sendVoiceUrl start empty and are plain static
 * fields, so whatever code sets them must run before they are read.
 */
public class ChatConfig {

	/**
	 * 消息ID
	 */
	public static final String MessageID = "MessageID";
	/**
	 * 发起人ID
	 */
	public static final String SenderID = "SenderID";
	/**
	 * 接收人ID
	 */
	public static final String ReceiveID = "ReceiveID";
	/**
	 * 语音长度
	 */
	public static final String SpeechLength = "SpeechLength";
	/**
	 * 组织机构ID,部门ID,群组ID
	 */
	public static final String HolderID = "HolderID";

	/**
	 * 群ID
	 */
	public static final String GroupID = "GroupID";
	/**
	 * 群类型
	 */
	public static final String GroupType = "GroupType";

	/**
	 * 聊天内容
	 */
	public static final String MessageData = "MessageData";

	/**
	 * 图片集合
	 */
	public static final String PicFiles = "PicFiles";

	/**
	 * 是否为历史消息
	 */
	public static final String IsHistory = "IsHistory";

	/**
	 * 群名称
	 */
	public static final String Name = "Name";

	/**
	 * 本地消息ID
	 */
	public static final String LocalMessageID = "LocalMessageID";
	/**
	 * 最后聊天时间
	 */
	public static final String LastMessageTime = "LastMessageTime";

	/**
	 * 消息类型 1为语音 2为文字 3为图片
	 */
	public static final String MessageType = "MessageType";
	/**
	 * 群成员集合
	 */
	public static final String MemberList = "MemberList";

	/**
	 * 是否免打扰
	 */
	public static final String IsNotDisturbed = "IsNotDisturbed";

	/**
	 * URL前缀
	 */
	public static String URL = "";

	/**
	 * 发送语音的路径
	 */
	public static String sendVoiceUrl = "";

}
