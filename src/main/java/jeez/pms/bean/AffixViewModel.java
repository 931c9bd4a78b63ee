/*
 * Holds an Affix-like record in display-ready form. It has no Simple XML annotations and is
 * Serializable, so it moves between components by Java serialization rather than XML. Beside each
 * organization, department, business type and type ID it keeps the matching name string. It stores
 * Amount as text rather than the float used in Affix, and this class does no conversion itself.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

public class AffixViewModel implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int ID;
	private int AffixID;// 标识符ID
	private String Subject;
	private String Time;
	/**
	 * A String, unlike Affix's float Amount, so the value is kept exactly as given and no numeric
	 * check is made when it is set.
	 */
	private String Amount;
	private String Numner;
	private String Remark;
	private int OrgID;
	private String OrgName;
	private int DeptID;
	private String DeptName;
	private int BusinessTypeID;
	private String BusinessTypeName;
	private int TypeID;
	private String TypeName;
	/**
	 * setImages stores the list reference it is given and getImages returns that same list, so
	 * changes made through either are seen by every holder of the list.
	 */
	private List<Accessory> Images;
	private int MessageID; // 消息ID
	private int AproveStatusID; // 审批状态
	private boolean IsDealed; // 是否审批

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

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		this.TypeID = typeID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		this.OrgName = orgName;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		this.DeptName = deptName;
	}

	public String getBusinessTypeName() {
		return BusinessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.BusinessTypeName = businessTypeName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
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
		this.Time = time;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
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

	/**
	 * Getter named getIsDealed, whereas Affix exposes isIsDealed, so code copying between the two
	 * must call each by its own name.
	 */
	public boolean getIsDealed() {
		return IsDealed;
	}

	public void setIsDealed(boolean isDealed) {
		IsDealed = isDealed;
	}

	/**
	 * Static accessor that just returns the serialVersionUID constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
