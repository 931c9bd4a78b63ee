/*
 * Message record bound to a <Message> element: sender, recipient, content and send date as
 * strings, plus an employee id and a message id. The Name element fills recipient, and Date fills
 * sendtime. _id and RecpientName have no annotation, so they are never read from or written to
 * XML.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 消息
 */
@Root(name = "Message")
public class Message implements Serializable {
	/** 员工ID */
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	/**
	 * _id is kept in memory only and is independent of the ID element; both start at 0.
	 */
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	@Element(name = "ID", required = false)
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * The XML Name element is stored as recipient, so its getter is getRecipient rather than
	 * getName.
	 */
	@Element(name = "Name", required = false)
	private String recipient;

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	@Element(name = "Content", required = false)
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Element(name = "Date", required = false)
	private String sendtime;

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	/** 消息接收人 */
	private String RecpientName;

	/**
	 * RecpientName is separate from recipient; nothing in this class copies one into the other.
	 */
	public String getRecpientName() {
		return RecpientName;
	}

	public void setRecpientName(String recpientName) {
		RecpientName = recpientName;
	}

	@Element(name = "Sender", required = false)
	private String sender;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

}
