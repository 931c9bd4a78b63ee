/*
 * Holds one inspection detail row that Simple XML reads from and writes to a Detail element. The
 * row carries the scores, the pass flag, the inspection content, the reform fields, the
 * attachments and the employee it concerns. A missing element leaves an int or float at 0, a
 * String at null and the pass flag at its initial false. CanDelete, zldj, ItemTitle and
 * ItemCanChange have no annotation, so Simple XML skips them; they keep their initial values after
 * parsing and change only through their setters.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Every mapped field in this class is marked required = false, so a Detail element with only some
 * children still parses, and the missing fields keep their Java defaults.
 */
@Root(name = "Detail")
public class ExamineItem implements Serializable {

	/**
	 * Fixed serialization version: if it changes, Java serialization rejects instances that were
	 * serialized with the old value.
	 */
	private static final long serialVersionUID = -185490077305760290L;
	
	/**
	 * Row identifier taken from DetailID; it reads 0 when that element is absent, so 0 cannot tell
	 * "no id" apart from an id of zero.
	 */
	@Element(name = "DetailID", required = false)
	private int DetailID;
	
	/**
	 * 检查内容类型 1 部门检查 2 员工检查
	 */
	@Element(name = "CheckContType", required = false)
	private int CheckContType;
	
	/**
	 * 检查内容ID
	 */
	@Element(name = "CheckContID", required = false)
	private int CheckContID;
	
	/**
	 * 检查项
	 */
	@Element(name = "Item", required = false)
	private String Item;
	
	/**
	 * 扣分
	 */
	@Element(name = "DeductPoint", required = false)
	private float DeductPoint;
	
	/**
	 * 应得分
	 */
	@Element(name = "ShouldPoint", required = false)
	private float ShouldPoint;

	/**
	 * 不合格说明
	 */
	@Element(name = "NoPassDes", required = false)
	private String NoPassDes;

	/**
	 * 检查内容
	 */
	@Element(name = "CheckContent", required = false)
	private String CheckContent;

	/**
	 * 是否通过
	 */
	@Element(name = "isPass", required = false)
	private boolean IsPass = false;

	/**
	 * 员工ID
	 */
	@Element(name = "EmployeeID", required = false)
	private int EmployeeID;
	
	/**
	 * 整改期限
	 */
	@Element(name = "ReFormLimite", required = false)
	private String ReFormLimite;

	/**
	 * 备注
	 */
	@Element(name = "Memo", required = false)
	private String Memo;
	
	/**
	 * 检查结果
	 */
	@Element(name = "CheckResult", required = false)
	private String CheckResult;
	
	/**
	 * 整改定级ID
	 */
	@Element(name = "zldjID", required = false)
	private int zldjID;
	
	/**
	 * 整改内容
	 */
	@Element(name = "ReformContent", required = false)
	private String ReformContent;
	
	/**
	 * 整改结果
	 */
	@Element(name = "ReformResult", required = false)
	private String ReformResult;
	
	/**
	 * 附件
	 */
	@Element(name = "Files", required = false)
	private Accessories accessories;
	
	/**
	 * 该Item是否可以删除
	 */
	private boolean CanDelete = true;
	
	/**
	 * The employee as free text, next to the numeric EmployeeID; nothing in this class keeps the
	 * two in step.
	 */
	@Element(name = "Employee", required = false)
	private String Employee;
	
	/**
	 * Text partner of zldjID, but without an XML annotation, so it never comes from the XML and
	 * stays null until setZldj is called.
	 */
	private String zldj;
	
	/**
	 * Optional Standard text; null when the element is missing.
	 */
	@Element(name = "Standard", required = false)
	private String Standard;
	
	/**
	 * ItemTitle，view的标题
	 */
	private String ItemTitle;
	
	/**
	 * 该Item是否可以改变
	 */
	private boolean ItemCanChange = true;

	/**
	 * 检查内容类型名称
	 */
	@Element(name = "CheckContTypeName", required = false)
	private String CheckContTypeName;

	public int getDetailID() {
		return DetailID;
	}

	public void setDetailID(int detailID) {
		this.DetailID = detailID;
	}
	
	public int getCheckContType() {
		return CheckContType;
	}

	/**
	 * Stores any int; this class does not limit the value to the type codes documented on the
	 * field.
	 */
	public void setCheckContType(int checkContType) {
		this.CheckContType = checkContType;
	}

	public int getCheckContID() {
		return CheckContID;
	}

	public void setCheckContID(int checkContID) {
		this.CheckContID = checkContID;
	}

	public String getItem() {
		return Item;
	}

	public void setItem(String item) {
		this.Item = item;
	}

	public float getDeductPoint() {
		return DeductPoint;
	}

	/**
	 * Stores any float as given; the class does no range check against ShouldPoint or against
	 * negative values.
	 */
	public void setDeductPoint(float deductPoint) {
		DeductPoint = deductPoint;
	}

	public float getShouldPoint() {
		return ShouldPoint;
	}

	public void setShouldPoint(float shouldPoint) {
		ShouldPoint = shouldPoint;
	}

	public String getNoPassDes() {
		return NoPassDes;
	}

	public void setNoPassDes(String noPassDes) {
		NoPassDes = noPassDes;
	}

	public String getCheckContent() {
		return CheckContent;
	}

	public void setCheckContent(String checkContent) {
		CheckContent = checkContent;
	}

	/**
	 * The bean-style name differs from the XML name: the field maps to the lowercase element
	 * isPass, and a missing element leaves it false.
	 */
	public boolean isIsPass() {
		return IsPass;
	}

	public void setIsPass(boolean isPass) {
		IsPass = isPass;
	}

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public String getReFormLimite() {
		return ReFormLimite;
	}

	public void setReFormLimite(String reFormLimite) {
		ReFormLimite = reFormLimite;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getCheckResult() {
		return CheckResult;
	}

	public void setCheckResult(String checkResult) {
		CheckResult = checkResult;
	}

	public int getZldjID() {
		return zldjID;
	}

	/**
	 * Sets only the numeric id; the text in zldj is not updated to match.
	 */
	public void setZldjID(int zldjID) {
		this.zldjID = zldjID;
	}

	public String getReformContent() {
		return ReformContent;
	}

	public void setReformContent(String reformContent) {
		ReformContent = reformContent;
	}

	public String getReformResult() {
		return ReformResult;
	}

	public void setReformResult(String reformResult) {
		ReformResult = reformResult;
	}

	/**
	 * Returns null when the parsed XML had no Files element and no setter call supplied one.
	 */
	public Accessories getAccessories() {
		return accessories;
	}

	public void setAccessories(Accessories accessories) {
		this.accessories = accessories;
	}

	public String getEmployee() {
		return Employee;
	}

	public void setEmployee(String employee) {
		Employee = employee;
	}

	public String getZldj() {
		return zldj;
	}

	public void setZldj(String zldj) {
		this.zldj = zldj;
	}

	public String getStandard() {
		return Standard;
	}

	public void setStandard(String standard) {
		Standard = standard;
	}

	/**
	 * Starts as true and is never read from XML, so every freshly parsed item reports itself
	 * deletable until setCanDelete(false) is called.
	 */
	public boolean isCanDelete() {
		return CanDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.CanDelete = canDelete;
	}

	public String getItemTitle() {
		return ItemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.ItemTitle = itemTitle;
	}

	/**
	 * Same rule as CanDelete: true by default, in memory only, changed only through
	 * setItemCanChange.
	 */
	public boolean isItemCanChange() {
		return ItemCanChange;
	}

	public void setItemCanChange(boolean itemCanChange) {
		ItemCanChange = itemCanChange;
	}

	public String getCheckContTypeName() {
		return CheckContTypeName;
	}

	public void setCheckContTypeName(String checkContTypeName) {
		CheckContTypeName = checkContTypeName;
	}
	
}
