package jeez.pms.bean;

import java.util.List;

/**
 * A maintenance record as the form fills it; CommonHelper.createMaintainXml/createMaintainXml2 write it.
 */
public class MaintianPlanViewModel {

	private int msgID;
	private int planId;
	private int epuipMentPlanDateID;
	private String equipmentArchivesID;
	private String equipmentArchivesIDs;
	private int maintianTypeID;
	private String beginDate;
	private String endDate;
	private String content;
	private String description;
	private boolean exception;
	private String userList;
	private List<MaintainItem> maintainItems;
	private List<Accessory> images;
	private List<Material> materials;

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getEpuipMentPlanDateID() {
		return epuipMentPlanDateID;
	}

	public void setEpuipMentPlanDateID(int epuipMentPlanDateID) {
		this.epuipMentPlanDateID = epuipMentPlanDateID;
	}

	public String getEquipmentArchivesID() {
		return equipmentArchivesID;
	}

	public void setEquipmentArchivesID(String equipmentArchivesID) {
		this.equipmentArchivesID = equipmentArchivesID;
	}

	public String getEquipmentArchivesIDs() {
		return equipmentArchivesIDs;
	}

	public void setEquipmentArchivesIDs(String equipmentArchivesIDs) {
		this.equipmentArchivesIDs = equipmentArchivesIDs;
	}

	public int getMaintianTypeID() {
		return maintianTypeID;
	}

	public void setMaintianTypeID(int maintianTypeID) {
		this.maintianTypeID = maintianTypeID;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isException() {
		return exception;
	}

	public void setException(boolean exception) {
		this.exception = exception;
	}

	public String getUserList() {
		return userList;
	}

	public void setUserList(String userList) {
		this.userList = userList;
	}

	public List<MaintainItem> getMaintainItems() {
		return maintainItems;
	}

	public void setMaintainItems(List<MaintainItem> maintainItems) {
		this.maintainItems = maintainItems;
	}

	public List<Accessory> getImages() {
		return images;
	}

	public void setImages(List<Accessory> images) {
		this.images = images;
	}

	public List<Material> getMaterials() {
		return materials;
	}

	public void setMaterials(List<Material> materials) {
		this.materials = materials;
	}
}
