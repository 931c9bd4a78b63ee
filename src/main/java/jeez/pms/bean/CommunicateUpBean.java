package jeez.pms.bean;

import java.util.List;

/**
 * Sent as JSON to start a communication: the message, the text and one item per recipient.
 */
public class CommunicateUpBean {

	private int msgId;
	private String content;
	private List<CommunicateUpItemBean> items;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<CommunicateUpItemBean> getItems() {
		return items;
	}

	public void setItems(List<CommunicateUpItemBean> items) {
		this.items = items;
	}
}
