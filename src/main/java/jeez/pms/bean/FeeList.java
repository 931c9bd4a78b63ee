/*
 * One billed fee line read from a FeeItem element: the bill number, the house, the fee item name
 * and code, the due date, the calculation period, the amount, the late fee, the base amount and
 * the calculation date. Every value, dates and money alike, is kept as a String with no parsing or
 * checking. The class only carries data; totals across lines come from FeeListBean's own elements,
 * not from these fields.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes Simple XML skip child elements that have no matching field instead of
 * failing. This lets a FeeItem carry more data than this class maps.
 */
@Root(name = "FeeItem", strict = false)
public class FeeList implements Serializable {
	@Element(name = "BillNo", required = false)
	private String BillNo;
	@Element(name = "House", required = false)
	private String House;
	@Element(name = "TollItem", required = false)
	private String TollItem;
	@Element(name = "TollItemNo", required = false)
	private String TollItemNo;
	/**
	 * Due date kept as raw text; no format is assumed.
	 */
	@Element(name = "ShouldDate", required = false)
	private String ShouldDate;
	@Element(name = "CalcStartDate", required = false)
	private String CalcStartDate;
	/**
	 * End of the period; nothing checks that it falls after CalcStartDate.
	 */
	@Element(name = "CalcEndDate", required = false)
	private String CalcEndDate;
	/**
	 * Amount as text, so sums across lines need explicit parsing by the caller.
	 */
	@Element(name = "Amount", required = false)
	private String Amount;
	/**
	 * Late fee, kept separate from Amount; this class does not add the two.
	 */
	@Element(name = "Latefee", required = false)
	private String Latefee;
	@Element(name = "BaseAmount", required = false)
	private String BaseAmount;
	/**
	 * Calculation date as raw text, null when absent.
	 */
	@Element(name = "CalcDate", required = false)
	private String CalcDate;
	
	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}

	public String getHouse() {
		return House;
	}

	public void setHouse(String house) {
		House = house;
	}

	public String getTollItem() {
		return TollItem;
	}

	public void setTollItem(String tollItem) {
		TollItem = tollItem;
	}

	public String getTollItemNo() {
		return TollItemNo;
	}

	public void setTollItemNo(String tollItemNo) {
		TollItemNo = tollItemNo;
	}

	public String getShouldDate() {
		return ShouldDate;
	}

	public void setShouldDate(String shouldDate) {
		ShouldDate = shouldDate;
	}

	public String getCalcStartDate() {
		return CalcStartDate;
	}

	public void setCalcStartDate(String calcStartDate) {
		CalcStartDate = calcStartDate;
	}

	public String getCalcEndDate() {
		return CalcEndDate;
	}

	public void setCalcEndDate(String calcEndDate) {
		CalcEndDate = calcEndDate;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getLatefee() {
		return Latefee;
	}

	public void setLatefee(String latefee) {
		Latefee = latefee;
	}

	public String getBaseAmount() {
		return BaseAmount;
	}

	public void setBaseAmount(String baseAmount) {
		BaseAmount = baseAmount;
	}

	public String getCalcDate() {
		return CalcDate;
	}

	public void setCalcDate(String calcDate) {
		CalcDate = calcDate;
	}
	
	
}
