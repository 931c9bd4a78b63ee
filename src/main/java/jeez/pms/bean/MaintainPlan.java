/*
 * Maps one maintenance plan element, named MaintianPlan in the XML to match the entry name
 * MaintainPlansData uses. Every scalar field is optional and falls back to 0 or null. Two nested
 * wrappers carry the plan's equipment and its dated plan entries, and keyId is the only field the
 * serializer ignores.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

// 保养计划信息
@Root(name = "MaintianPlan")
public class MaintainPlan implements Serializable {

	@Element(name = "EpuipMentPlanDateID", required = false)
	private int epuipMentPlanDateID;// 保养计划明细ID

	@Element(name = "BillNo", required = false)
	private String billNo; // 保养计划编号

	@Element(name = "MaintianType", required = false)
	private String maintianType; //保养类型

	@Element(name = "Content", required = false)
	private String content; // 保养内容

	@Element(name = "EquipmentType", required = false)
	private String equipmentType; // 设备类型

	@Element(name = "RecoderID", required = false)
	private int recoderID;

	@Element(name = "MaintianTypeID", required = false)
	private int maintianTypeID;

	/**
	 * The XML element ID binds to planId, so there is no getID accessor here; read it with
	 * getPlanId.
	 */
	@Element(name = "ID", required = false)
	private int planId; // 计划ID

	@Element(name = "EquipmentTypeID", required = false)
	private int equipmentTypeID;

	/**
	 * The MaintainItem element is read here as plain text into maintianName, not as the
	 * MaintainItem class with its ID and flags.
	 */
	@Element(name = "MaintainItem", required = false)
	private String maintianName; // 保养项目

	/**
	 * Nested Equipments element whose equipment entries arrive through MaintainEquipmentData.
	 */
	@Element(name = "Equipments", required = false)
	private MaintainEquipmentData maintainEquipmentList;

	/**
	 * Nested Plans element whose Plan entries arrive through MaintianPlanDateData.
	 */
	@Element(name = "Plans", required = false)
	private MaintianPlanDateData plans;

	@Element(name = "Date", required = false)
	private String Date;

	@Element(name = "AproveStatusID", required = false)
	private int aproveStatusID;
	@Element(name = "MsgID", required = false)
	private int msgID;
	/**
	 * keyId has no annotation, so it is never read from or written to XML and starts at 0.
	 */
	private int keyId;

	public int getKeyId() {
		return keyId;
	}

	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}

	public MaintianPlanDateData getPlans() {
		return plans;
	}

	public void setPlans(MaintianPlanDateData plans) {
		this.plans = plans;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getMaintianType() {
		return maintianType;
	}

	public void setMaintianType(String maintianType) {
		this.maintianType = maintianType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	public int getAproveStatusID() {
		return aproveStatusID;
	}

	public void setAproveStatusID(int aproveStatusID) {
		this.aproveStatusID = aproveStatusID;
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getMaintianTypeID() {
		return maintianTypeID;
	}

	public void setMaintianTypeID(int maintianTypeID) {
		this.maintianTypeID = maintianTypeID;
	}

	public int getEquipmentTypeID() {
		return equipmentTypeID;
	}

	public void setEquipmentTypeID(int equipmentTypeID) {
		this.equipmentTypeID = equipmentTypeID;
	}

	public int getRecoderID() {
		return recoderID;
	}

	public void setRecoderID(int recoderID) {
		this.recoderID = recoderID;
	}

	public String getDate() {
		return Date;
	}

	/**
	 * The parameter is lowercase, so the capitalised field can be assigned without this.
	 */
	public void setDate(String date) {
		Date = date;
	}

	public String getMaintianName() {
		return maintianName;
	}

	public void setMaintianName(String maintianName) {
		this.maintianName = maintianName;
	}

	public int getEpuipMentPlanDateID() {
		return epuipMentPlanDateID;
	}

	public void setEpuipMentPlanDateID(int epuipMentPlanDateID) {
		this.epuipMentPlanDateID = epuipMentPlanDateID;
	}

	public MaintainEquipmentData getMaintainEquipmentList() {
		return maintainEquipmentList;
	}

	public void setMaintainEquipmentList(MaintainEquipmentData maintainEquipmentList) {
		this.maintainEquipmentList = maintainEquipmentList;
	}

}
