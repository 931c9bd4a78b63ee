/*
 * Represents one check Item made of scalar fields, a Files child parsed into Accessories and an
 * Issues child, all optional. Several fields have Java names that differ from their XML element
 * names, so the annotation, not the field name, fixes the wire format. Many fields declared below
 * the annotated block carry no annotation; parsing leaves them at their defaults and only setters
 * fill them.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class UndertakeCheckItem implements Serializable {

	@Element(required = false, name = "CheckItemID")
	private int CheckItemID;
	@Element(required = false, name = "CheckStdID")
	private int CheckStdID;
	@Element(required = false, name = "CheckTypeID")
	private int CheckTypeID;
	@Element(required = false, name = "CheckItemName")
	private String CheckItemName;
	@Element(required = false, name = "SeverityLevelID")
	private int SeverityLevelID;
	/**
	 * Reads the CheckStatusID element; renaming the field is safe, but changing the annotation
	 * name changes which element feeds it.
	 */
	@Element(required = false, name = "CheckStatusID")
	private int ConclusionID;
	@Element(required = false, name = "Quests")
	private String Quests;
	/**
	 * Reads the ReCheckStatusID element into the field behind getReConclusionID.
	 */
	@Element(required = false, name = "ReCheckStatusID")
	private int ReConclusionID;
	@Element(required = false, name = "OriginDetailID")
	private int OriginDetailID;
	@Element(required = false, name = "RectifyDetailID")
	private int RectifyDetailID;
	/**
	 * The XML name AccessoriesID is spelled differently from the field and its accessors, which
	 * use AccesoriesID.
	 */
	@Element(required = false, name = "AccessoriesID")
	private int AccesoriesID;
	@Element(name = "DetailID", required = false)
	private int DetailID;
	/**
	 * The elements OperateDesc, GuoBiao, Description and IssueType feed OperMethod,
	 * NationalStandard, NotQualDes and QuesClassify, read through getOperMethod,
	 * getNationalStandard, getNotQualDes and getQuesClassify.
	 */
	@Element(required = false, name = "OperateDesc")
	private String OperMethod;
	@Element(required = false, name = "GuoBiao")
	private String NationalStandard;
	@Element(required = false, name = "Description")
	private String NotQualDes;
	@Element(required = false, name = "IssueType")
	private String QuesClassify;
	@Element(required = false, name = "DeadLine")
	private String DeadLine;
	/**
	 * The PackageCmp element feeds SubContractor, read through getSubContractor.
	 */
	@Element(required = false, name = "PackageCmp")
	private String SubContractor;
	/**
	 * Starts as an empty string rather than null, so getReCheckDate is non-null when the element
	 * is absent, unless a caller sets null.
	 */
	@Element(required = false, name = "ReCheckDate")
	private String ReCheckDate = "";
	private String detailSelect;

	public List<Accessory> getItemPhotos() {
		return itemPhotos;
	}

	public void setItemPhotos(List<Accessory> itemPhotos) {
		this.itemPhotos = itemPhotos;
	}

	/**
	 * itemPhotos and accliList are both unannotated Accessory lists held apart from accessories,
	 * which is the only one read from the Files element.
	 */
	private List<Accessory> itemPhotos;
	@Element(name = "Files", required = false)
	private Accessories accessories;

	public String getIssueTypeIds() {
		return IssueTypeIds;
	}

	public void setIssueTypeIds(String issueTypeIds) {
		IssueTypeIds = issueTypeIds;
	}

	/**
	 * Unannotated string held only in memory; the issue data in the XML arrives through the Issues
	 * element and IssueType instead.
	 */
	private String IssueTypeIds;

	public int getSeverityLevelID() {
		return SeverityLevelID;
	}

	public void setSeverityLevelID(int severityLevelID) {
		SeverityLevelID = severityLevelID;
	}

	public String getSeverityLevelName() {
		return SeverityLevelName;
	}

	public void setSeverityLevelName(String severityLevelName) {
		SeverityLevelName = severityLevelName;
	}

	/**
	 * Only SeverityLevelID is read from XML; this name field stays null until setSeverityLevelName
	 * is called.
	 */
	private String SeverityLevelName;

	public String getDeadLine() {
		return DeadLine;
	}

	public void setDeadLine(String deadLine) {
		DeadLine = deadLine;
	}

	private List<Accessory> accliList;

	/**
	 * Starts null, so getIssues returns null when the Issues element is missing.
	 */
	@Element(name = "Issues", required = false)
	private Issues issues;

	public void setIssues(Issues issues) {
		this.issues = issues;
	}

	public Issues getIssues() {
		return issues;
	}

	public int getCheckItemID() {
		return CheckItemID;
	}

	public void setCheckItemID(int checkItemID) {
		CheckItemID = checkItemID;
	}

	public String getCheckItemName() {
		return CheckItemName;
	}

	public void setCheckItemName(String checkItemName) {
		CheckItemName = checkItemName;
	}

	public int getCheckStdID() {
		return CheckStdID;
	}

	public void setCheckStdID(int checkStdID) {
		CheckStdID = checkStdID;
	}

	public int getConclusionID() {
		return ConclusionID;
	}

	public void setConclusionID(int conclusionID) {
		ConclusionID = conclusionID;
	}

	public int getReConclusionID() {
		return ReConclusionID;
	}

	public void setReConclusionID(int reConclusionID) {
		ReConclusionID = reConclusionID;
	}

	public int getRectifyDetailID() {
		return RectifyDetailID;
	}

	public void setRectifyDetailID(int rectifyDetailID) {
		RectifyDetailID = rectifyDetailID;
	}

	public int getOriginDetailID() {
		return OriginDetailID;
	}

	public void setOriginDetailID(int originDetailID) {
		OriginDetailID = originDetailID;
	}

	public int getAccesoriesID() {
		return AccesoriesID;
	}

	public void setAccesoriesID(int accesoriesID) {
		AccesoriesID = accesoriesID;
	}

	public String getDetailSelect() {
		return detailSelect;
	}

	public void setDetailSelect(String detailSelect) {
		this.detailSelect = detailSelect;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getProStandard() {
		return ProStandard;
	}

	public void setProStandard(String proStandard) {
		ProStandard = proStandard;
	}

	public String getSubContractor() {
		return SubContractor;
	}

	public void setSubContractor(String subContractor) {
		SubContractor = subContractor;
	}

	public String getOperMethod() {
		return OperMethod;
	}

	public void setOperMethod(String operMethod) {
		OperMethod = operMethod;
	}

	public String getNationalStandard() {
		return NationalStandard;
	}

	public void setNationalStandard(String nationalStandard) {
		NationalStandard = nationalStandard;
	}

	public String getConclusion() {
		return Conclusion;
	}

	public void setConclusion(String conclusion) {
		Conclusion = conclusion;
	}

	public String getNotQualDes() {
		return NotQualDes;
	}

	public void setNotQualDes(String notQualDes) {
		NotQualDes = notQualDes;
	}

	public String getQuesClassify() {
		return QuesClassify;
	}

	public void setQuesClassify(String quesClassify) {
		QuesClassify = quesClassify;
	}

	/**
	 * Accesoriesize and the fields below it have no annotation; Conclusion here is a free string
	 * kept apart from ConclusionID, and only ConclusionID comes from XML.
	 */
	private int Accesoriesize;

	private String ProStandard;
	private String Conclusion;
	private String Time;
	private int _id;

	public int getAccesoriesize() {
		return Accesoriesize;
	}

	public void setAccesoriesize(int accesoriesize) {
		Accesoriesize = accesoriesize;
	}

	private List<String> Picstr;

	public List<String> getPicstr() {
		return Picstr;
	}

	public void setPicstr(List<String> picstr) {
		Picstr = picstr;
	}

	public int getDetailID() {
		return DetailID;
	}

	public void setDetailID(int detailID) {
		DetailID = detailID;
	}

	public String getReCheckDate() {
		return ReCheckDate;
	}

	public void setReCheckDate(String reCheckDate) {
		ReCheckDate = reCheckDate;
	}

	public int getCheckTypeID() {
		return CheckTypeID;
	}

	public void setCheckTypeID(int checkTypeID) {
		CheckTypeID = checkTypeID;
	}

	public String getQuests() {
		return Quests;
	}

	public void setQuests(String quests) {
		Quests = quests;
	}

	public Accessories getAccessories() {
		return accessories;
	}

	public void setAccessories(Accessories accessories) {
		this.accessories = accessories;
	}

	public List<Accessory> getAccliList() {
		return accliList;
	}

	public void setAccliList(List<Accessory> accliList) {
		this.accliList = accliList;
	}

	/**
	 * Unannotated here, unlike the annotated MsgID of Undeal, so parsing an Item never sets it.
	 */
	private int MsgID;

	public int getMsgID() {
		return MsgID;
	}

	public void setMsgID(int msgID) {
		MsgID = msgID;
	}

	public List<ReName> getReNames() {
		return ReNames;
	}

	public void setReNames(List<ReName> reNames) {
		ReNames = reNames;
	}

	/**
	 * Unannotated list that stays null until setReNames is called.
	 */
	private List<ReName> ReNames;
}
