package jeez.pms.bean;

/**
 * One chat message kept in a user's local message table: sender name, time, text, head image, whether it
 * came in (or was sent) and whether it is still unread (isNew 1).
 */
public class MessageItem {

	private int type;
	private String name;
	private long date;
	private String message;
	private int headImg;
	private boolean isComMeg;
	private int isNew;

	public MessageItem(int type, String name, long date, String message, int headImg, boolean isComMeg,
			int isNew) {
		this.type = type;
		this.name = name;
		this.date = date;
		this.message = message;
		this.headImg = headImg;
		this.isComMeg = isComMeg;
		this.isNew = isNew;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public long getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}

	public int getHeadImg() {
		return headImg;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public int getIsNew() {
		return isNew;
	}
}
