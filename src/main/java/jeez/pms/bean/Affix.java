/*
 * Represents one Affix record exchanged as XML through Simple XML. Annotated fields map to
 * optional child elements, several under names that differ from the Java field, while ID,
 * UserList, Images and IsDealed stay local and are set only through setters. Voices travel inside
 * the XML, whereas Images is kept apart from it.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Affix")
public class Affix {
	/* 保存本地使用 */
	private int ID;
	/**
	 * The XML element named ID fills AffixID, not the field ID above, which holds a separate local
	 * identifier and is never read from the XML.
	 */
	@Element(name = "ID", required = false)
	private int AffixID;// 标识符ID

	/* 服务端XML */
	@Element(name = "SaveNum", required = false)
	private String Numner;
	/**
	 * Parsed as a float, so an absent Amount leaves 0.0.
	 */
	@Element(name = "Amount", required = false)
	private float Amount;
	/**
	 * Element and field names differ here: HappenDate fills Time, Content fills Remark,
	 * DepartMentID fills DeptID, OrganizationID fills OrgID, MyAffixTypeID fills BusinessTypeID,
	 * AffixDetailTypeID fills Type and SaveNum fills Numner, so code reading the raw XML must use
	 * the element names.
	 */
	@Element(name = "HappenDate", required = false)
	private String Time;
	@Element(name = "Subject", required = false)
	private String Subject;
	@Element(name = "Content", required = false)
	private String Remark;
	@Element(name = "DepartMentID", required = false)
	private int DeptID;

	@Element(name = "OrganizationID", required = false)
	private int OrgID;
	@Element(name = "MyAffixTypeID", required = false)
	private int BusinessTypeID;
	@Element(name = "AffixDetailTypeID", required = false)
	private int Type;
	/**
	 * Created eagerly, so getVoices returns a Voices object even when the XML has no Voices
	 * element, unless setVoices has replaced it with null.
	 */
	@Element(name = "Voices", required = false)
	private Voices voices = new Voices();// 语音
	@Element(name = "MessageID", required = false)
	private int MessageID; // 消息ID
	@Element(name = "AproveStatusID", required = false)
	private int AproveStatusID; // 审批状态Key
	@Element(name = "AccessoriesID", required = false)
	private int AccessoriesID;
	private String UserList;
	/**
	 * Not annotated, so parsing never fills it; it stays null until setImages is called.
	 */
	private List<Accessory> Images; // 图片/附件 + 语音
	private boolean IsDealed; // 是否审批

	public void setVoices(Voices voices) {
		this.voices = voices;
	}

	public Voices getVoices() {
		return voices;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getAffixID() {
		return AffixID;
	}

	public void setAffixID(int affixID) {
		this.AffixID = affixID;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		this.Subject = subject;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		this.OrgID = orgID;
	}

	public int getDeptID() {
		return DeptID;
	}

	public void setDeptID(int deptID) {
		this.DeptID = deptID;
	}

	public int getBusinessTypeID() {
		return BusinessTypeID;
	}

	public void setBusinessTypeID(int businessTypeID) {
		this.BusinessTypeID = businessTypeID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		this.Type = type;
	}

	public float getAmount() {
		return Amount;
	}

	public void setAmount(float amount) {
		this.Amount = amount;
	}

	public String getNumner() {
		return Numner;
	}

	public void setNumner(String numner) {
		this.Numner = numner;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public List<Accessory> getImages() {
		return Images;
	}

	public void setImages(List<Accessory> images) {
		this.Images = images;
	}

	public int getMessageID() {
		return MessageID;
	}

	public void setMessageID(int messageID) {
		MessageID = messageID;
	}

	public int getAproveStatusID() {
		return AproveStatusID;
	}

	public void setAproveStatusID(int aproveStatusID) {
		AproveStatusID = aproveStatusID;
	}

	public boolean isIsDealed() {
		return IsDealed;
	}

	public void setIsDealed(boolean isDealed) {
		IsDealed = isDealed;
	}

	public int getAccessoriesID() {
		return AccessoriesID;
	}

	public void setAccessoriesID(int accessoriesID) {
		AccessoriesID = accessoriesID;
	}

	public String getUserList() {
		return UserList;
	}

	public void setUserList(String userList) {
		UserList = userList;
	}

}
