/*
 * Models one Bill element as scalar header fields plus two nested collections: an inline run of
 * BillInfo elements parsed into UndertakeCheck objects, and a Bills child parsed into
 * CheckPlanBeans. All elements are optional, so absent ints read as 0, while absent strings and an
 * absent BillInfo run read as null. BeginDate and EndDate stay unparsed strings.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Bill")
public class UndertakeBean implements Serializable {
	private static final long serialVersionUID = 3466789544448115647L;
	@Element(required = false, name = "ID")
	private int ID;
	@Element(required = false, name = "BillNo")
	private String BillNo;
	@Element(required = false, name = "OrgID")
	private int OrgID;
	@Element(required = false, name = "TypeID")
	private int TypeID;
	@Element(required = false, name = "OrgName")
	private String OrgName;
	@Element(required = false, name = "Type")
	private String Type;
	@Element(required = false, name = "BeginDate")
	private String BeginDate;
	@Element(required = false, name = "EndDate")
	private String EndDate;
	@Element(required = false, name = "TemporaryID")
	private int TemporaryID;

	public List<UndertakeCheck> getUndertakeChecks() {
		return undertakeChecks;
	}

	public void setUndertakeChecks(List<UndertakeCheck> undertakeChecks) {
		this.undertakeChecks = undertakeChecks;
	}

	/**
	 * Inline means each BillInfo sits directly under Bill with no wrapper element; if none appear,
	 * the list stays null rather than empty, so callers must null-check it before iterating.
	 */
	@ElementList(inline = true, name = "BillInfo", required = false)
	private List<UndertakeCheck> undertakeChecks;
	/**
	 * Starts non-null, so when the Bills element is absent the getter returns an empty
	 * CheckPlanBeans instead of null, unless a caller has set null.
	 */
	@Element(required = false, name = "Bills")
	private CheckPlanBeans checkPlanBeans = new CheckPlanBeans();

	public void setCheckPlanBeans(CheckPlanBeans checkPlanBeans) {
		this.checkPlanBeans = checkPlanBeans;
	}

	public CheckPlanBeans getCheckPlanBeans() {
		return checkPlanBeans;
	}

	public int getTemporaryID() {
		return TemporaryID;
	}

	public void setTemporaryID(int temporaryID) {
		TemporaryID = temporaryID;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public int getOrgID() {
		return OrgID;
	}

	public void setOrgID(int orgID) {
		OrgID = orgID;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public String getOrgName() {
		return OrgName;
	}

	public void setOrgName(String orgName) {
		OrgName = orgName;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

}
