/*
 * Binds one Item element of a legacy-problem detail record, read and written by the Simple XML
 * framework through the field annotations, not through the accessors. The @Element fields carry
 * data to and from XML. A second group of fields has no annotation and is filled only by callers
 * through setters. Every element is optional, so an absent element leaves its field at the
 * initializer: 0 for the ints, an empty string for SafePeriod and null for the other strings.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class LegacyProjectInfo implements Serializable {

	/**
	 * A missing DetailID element leaves 0, so callers cannot tell an absent id from a real 0; the
	 * same holds for each int id below.
	 */
	@Element(name = "DetailID", required = false)
	private int DetailID = 0;// 序号标识
	@Element(name = "LegacyItemID", required = false)
	private int LegacyItemID = 0;// 遗留问题ID
	@Element(name = "UnitID",required=false)
	private int unitID=0;//责任单位ID
	/**
	 * SafePeriod is the only string that starts as "" instead of null, so an absent SafePeriod
	 * element yields an empty string.
	 */
	@Element(name = "SafePeriod",required=false)
	private String SafePeriod="";//安全时限
	@Element(name = "SafeStatus",required=false)
	private String SafeStatus;//整改情况
	@Element(name="Question",required=false)
	private String Question;//存在问题
	/**
	 * The XML element LegacyItemName fills the field tital. Renaming the field leaves the XML
	 * unchanged, while changing the name string changes what is read and written.
	 */
	@Element(name = "LegacyItemName", required = false)
	private String tital;// 遗留问题标题
	private String titalNu;
	@Element(name = "UnitName", required = false)
	private String unit;// 责任单位
	private String unitNu;
	@Element(name = "BeginDate", required = false)
	private String date;// 提出日期
	@Element(name = "Limit", required = false)
	private String limit;// 处理期限
	/**
	 * limitID is unannotated while limit is the mapped Limit element, so deserializing sets only
	 * the text and leaves limitID at 0.
	 */
	private int limitID = 0;// 处理期限号码
	/**
	 * ServiceLevelID fills levelID, but the text field level is unannotated, so the XML supplies
	 * only the id.
	 */
	@Element(name = "ServiceLevelID", required = false)
	private int levelID = 0;//处理级别id
	private String levelNu;
	@Element(name = "EndDate", required = false)
	private String Completion_date;// 完成时间
	/**
	 * StatusID fills Completion_statusID, while Completion_status and Completion_statusNu stay
	 * unmapped.
	 */
	@Element(name = "StatusID", required = false)
	private int Completion_statusID = 0;//完成状态id
	private String Completion_statusNu;
	/**
	 * CheckContentID fills situationID; situation and situationNu are not mapped.
	 */
	@Element(name = "CheckContentID", required = false)
	private int situationID = 0; //查事闻的具体内容ID
	private String situationNu;
	/**
	 * completionID and completionNu are unannotated, unlike completion, which is bound to the
	 * Completion element.
	 */
	private int completionID = 0;
	private String completionNu;
	private String level;// 处理级别
	private String Completion_status;// 完成情况
	private String situation;// 查事问
	@Element(name="Completion",required=false)
	private String completion;// 完成情况描述
	@Element(name="Opinion",required=false)
	private String opinion;// 公司或独立单位指令

	public String getTital() {
		return tital;
	}

	public void setTital(String tital) {
		this.tital = tital;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCompletion_status() {
		return Completion_status;
	}

	public void setCompletion_status(String completion_status) {
		Completion_status = completion_status;
	}

	public String getCompletion_date() {
		return Completion_date;
	}

	public void setCompletion_date(String completion_date) {
		Completion_date = completion_date;
	}

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public String getCompletion() {
		return completion;
	}

	public void setCompletion(String completion) {
		this.completion = completion;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getTitalNu() {
		return titalNu;
	}

	public void setTitalNu(String titalNu) {
		this.titalNu = titalNu;
	}

	public String getUnitNu() {
		return unitNu;
	}

	public void setUnitNu(String unitNu) {
		this.unitNu = unitNu;
	}

	public int getUnitID() {
		return unitID;
	}

	public void setUnitID(int unitID) {
		this.unitID = unitID;
	}

	public int getLimitID() {
		return limitID;
	}

	public void setLimitID(int limitID) {
		this.limitID = limitID;
	}

	public String getLevelNu() {
		return levelNu;
	}

	public void setLevelNu(String levelNu) {
		this.levelNu = levelNu;
	}
	public int getLevelID() {
		return levelID;
	}

	public void setLevelID(int levelID) {
		this.levelID = levelID;
	}

	public String getCompletion_statusNu() {
		return Completion_statusNu;
	}

	public void setCompletion_statusNu(String completion_statusNu) {
		Completion_statusNu = completion_statusNu;
	}

	public int getCompletion_statusID() {
		return Completion_statusID;
	}

	public void setCompletion_statusID(int completion_statusID) {
		Completion_statusID = completion_statusID;
	}

	public String getSituationNu() {
		return situationNu;
	}

	public void setSituationNu(String situationNu) {
		this.situationNu = situationNu;
	}

	public int getSituationID() {
		return situationID;
	}

	public void setSituationID(int situationID) {
		this.situationID = situationID;
	}

	public String getCompletionNu() {
		return completionNu;
	}

	public void setCompletionNu(String completionNu) {
		this.completionNu = completionNu;
	}

	public int getCompletionID() {
		return completionID;
	}

	public void setCompletionID(int completionID) {
		this.completionID = completionID;
	}

	public int getDetailID() {
		return DetailID;
	}

	public void setDetailID(int detailID) {
		DetailID = detailID;
	}

	public int getLegacyItemID() {
		return LegacyItemID;
	}

	public void setLegacyItemID(int legacyItemID) {
		LegacyItemID = legacyItemID;
	}
	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String question) {
		Question = question;
	}

	public String getSafePeriod() {
		return SafePeriod;
	}

	public void setSafePeriod(String safePeriod) {
		SafePeriod = safePeriod;
	}
	public String getSafeStatus() {
		return SafeStatus;
	}

	public void setSafeStatus(String safeStatus) {
		SafeStatus = safeStatus;
	}

}
