/*
 * Maps a FileTransView element describing one circulated file: its name, date, sender, level,
 * content, description, viewer ids, read and unread employees and attachment id. Several Java
 * names differ from their XML names, so check the annotations before renaming either side. names
 * and UserList have no annotation; they never travel in the XML and are set only in code.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Every mapped field is optional, so a partial FileTransView still parses.
 */
@Root(name = "FileTransView")
public class FileTrans {
	/**
	 * 文件名
	 */
	@Element(name = "FileName", required = false)
	private String filename;

	/**
	 * 创建时间/发布时间
	 */
	@Element(name = "Date", required = false)
	private String date;

	/**
	 * 发布人
	 */
	@Element(name = "EmployeeName", required = false)
	private String sender;

	/**
	 * 重要性
	 */
	@Element(name = "Level", required = false)
	private String impotance;

	/**
	 * 文件内容
	 */
	@Element(name = "Content", required = false)
	private String content;

	/**
	 * 文件查看人id
	 */
	@Element(name = "FileViewerEmployeeId", required = false)
	private String ids;

	/**
	 * 文件描述
	 */
	@Element(name = "Description", required = false)
	private String description;

	/**
	 * 转发的人
	 */
	private String names;

	/**
	 * 发布人id
	 */
	@Element(name = "EmployeeID", required = false)
	private int sendId;

	/**
	 * 转发的人集合(包含id以及名字)
	 */
	private String UserList;

	/**
	 * 已读
	 */
	@Element(name = "ReadEmployee", required = false)
	private String haveread;

	/**
	 * 未读
	 */
	@Element(name = "NotReadEmployee", required = false)
	private String nothaveread;
	/**
	 * 附件ID
	 */
	@Element(name = "AccessoriesID", required = false)
	private int AccessoryID;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Backed by the EmployeeName element; the numeric sender id is held apart in sendId.
	 */
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * Backed by the Level element, kept as text.
	 */
	public String getImpotance() {
		return impotance;
	}

	public void setImpotance(String impotance) {
		this.impotance = impotance;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Backed by FileViewerEmployeeId, kept as one string; this class does not split it into ids.
	 */
	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * In memory only, since the field has no XML annotation; it is null until setNames is called.
	 */
	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public int getSendId() {
		return sendId;
	}

	public void setSendId(int sendId) {
		this.sendId = sendId;
	}

	/**
	 * Also in memory only, and separate from names; nothing keeps the two strings in step.
	 */
	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

	/**
	 * Backed by the ReadEmployee element.
	 */
	public String getHaveread() {
		return haveread;
	}

	public void setHaveread(String haveread) {
		this.haveread = haveread;
	}

	/**
	 * Backed by the NotReadEmployee element.
	 */
	public String getNothaveread() {
		return nothaveread;
	}

	public void setNothaveread(String nothaveread) {
		this.nothaveread = nothaveread;
	}
	
	/**
	 * Backed by the AccessoriesID element; a missing element reads as 0.
	 */
	public int getAccessoryID() {
		return AccessoryID;
	}

	public void setAccessoryID(int accessoryID) {
		AccessoryID = accessoryID;
	}

}
