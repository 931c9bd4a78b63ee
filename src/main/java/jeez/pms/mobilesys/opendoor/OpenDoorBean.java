/*
 * Serializable record for door-access data that the Simple XML framework maps to and from a
 * "Record" element. Each annotated field is an optional child element (required = false), so a
 * missing element leaves that field at 0 or null. ConnectType and DoorNumber have no @Element
 * annotation, so this mapping does not fill them; other code sets them through their setters.
 */
package jeez.pms.mobilesys.opendoor;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Record")
public class OpenDoorBean implements Serializable {

	/**
	 * 序列化常量
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The element name matches the field name exactly, including its capital letter.
	 */
	@Element(required = false,name = "OpenDoorType")
	private int OpenDoorType;// 门禁机类型 1、竖排或墙排 2、竖排或墙排 3、简易型 4、嵌入型 
	@Element(required = false,name = "Photo")
	private String Photo;
	/**
	 * Not annotated, so it stays 0 unless setConnectType is called.
	 */
	private int ConnectType;
	@Element(required = false,name = "OpenDoorTime")
	private String OpenDoorTime;// 开门时间
	/**
	 * Not annotated, so it stays null unless setDoorNumber is called.
	 */
	private String DoorNumber;// 开门编号
	@Element(required = false,name = "OpenInnerNumber")
	private String OpenInnerNumber;// 用户门外分机号
	@Element(required = false,name = "OpenPwd")
	private String OpenPwd;// 开门密码
	

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public int getOpenDoorType() {
		return OpenDoorType;
	}

	public void setOpenDoorType(int openDoorType) {
		OpenDoorType = openDoorType;
	}

	public int getConnectType() {
		return ConnectType;
	}

	public void setConnectType(int connectType) {
		ConnectType = connectType;
	}

	public String getOpenDoorTime() {
		return OpenDoorTime;
	}

	public void setOpenDoorTime(String openDoorTime) {
		OpenDoorTime = openDoorTime;
	}

	public String getDoorNumber() {
		return DoorNumber;
	}

	public void setDoorNumber(String doorNumber) {
		DoorNumber = doorNumber;
	}
	public String getOpenInnerNumber() {
		return OpenInnerNumber;
	}

	public void setOpenInnerNumber(String openInnerNumber) {
		OpenInnerNumber = openInnerNumber;
	}

	public String getOpenPwd() {
		return OpenPwd;
	}

	public void setOpenPwd(String openPwd) {
		OpenPwd = openPwd;
	}

}
