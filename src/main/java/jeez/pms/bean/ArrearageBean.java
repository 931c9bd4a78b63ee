/*
 * Holds one fee or arrears record as a mutable bean with no behaviour of its own: each field is
 * only read and written through its getter and setter, no method derives one field from another,
 * and nothing validates input. Money, dates and counts in the first group are kept as text, so the
 * class never parses them and a blank or non-numeric value passes through unchanged. The later
 * group of receipt totals, discounts and deduction coins uses double and int instead. Unlike its
 * neighbours it carries no XML annotations, so it is filled in code rather than bound from a
 * document.
 */
package jeez.pms.bean;

public class ArrearageBean {
	/**
	 * Unlabelled text value; like every date in the first group it is a String, so ordering or
	 * comparing dates needs parsing by the caller.
	 */
	private String calcEndDate;
	private String type;// 收费方式
	private String settleType;// 结算方式
	private String date;// 日期
	private String house;// 房号
	private String payType;// 费用收取类型
	private String billNo;// 欠费单号
	/**
	 * amount, baseAmount and lateFee are independent Strings; the bean does not check that any one
	 * equals a sum of the others.
	 */
	private String amount;// 收费金额
	private String baseAmount;// 基本金额
	private String lateFee;// 滞纳金
	/**
	 * Set independently of house; nothing here keeps the two values in step.
	 */
	private String houseNumber;
	private String tollItem;// 收费项目
	private String shouldDate;// 应缴日期
	/**
	 * Stored separately from baseAmount; setting one never changes the other.
	 */
	private String totalBaseAmount;// 基本金额
	private String totalLateFree;// 滞纳金
	/**
	 * The accessors are getNumgber and setNumgber, so the bean property follows this spelling;
	 * renaming only the field keeps callers working, but renaming the accessors changes the
	 * property name.
	 */
	private String Numgber;
	private String quantity;// 数量
	private String handlingCharges;// 手续费
	private String totalhandlingCharges;// 手续费
	private String payTime;// 缴费时间
	private String payMethod;// 缴费方式
	private String payTotal;// 缴费合计
	private String baseTotal;// 已缴基本金额
	private String calcDate;// 计费日期
	/**
	 * Defaults to false until setCanpay(true) is called; its getter uses the boolean form
	 * isCanpay.
	 */
	private boolean canpay;
	private String reason;// 欠费原因
	private String payState;// 缴费状态
	/**
	 * An int defaulting to 0, while the other counts in this group, such as quantity, are text.
	 */
	private int TeamNum;
	private String hasPayAmount;//已缴金额
	
	public String getHasPayAmount() {
		return hasPayAmount;
	}
	public void setHasPayAmount(String hasPayAmount) {
		this.hasPayAmount = hasPayAmount;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getTotalhandlingCharges() {
		return totalhandlingCharges;
	}
	public void setTotalhandlingCharges(String totalhandlingCharges) {
		this.totalhandlingCharges = totalhandlingCharges;
	}
	public String getSettleType() {
		return settleType;
	}
	public void setSettleType(String settleType) {
		this.settleType = settleType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCalcEndDate() {
		return calcEndDate;
	}
	public void setCalcEndDate(String calcEndDate) {
		this.calcEndDate = calcEndDate;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getHouse() {
		return house;
	}
	public void setHouse(String house) {
		this.house = house;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBaseAmount() {
		return baseAmount;
	}
	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}
	public String getLateFee() {
		return lateFee;
	}
	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public String getTollItem() {
		return tollItem;
	}
	public void setTollItem(String tollItem) {
		this.tollItem = tollItem;
	}
	public String getShouldDate() {
		return shouldDate;
	}
	public void setShouldDate(String shouldDate) {
		this.shouldDate = shouldDate;
	}
	public String getTotalBaseAmount() {
		return totalBaseAmount;
	}
	public void setTotalBaseAmount(String totalBaseAmount) {
		this.totalBaseAmount = totalBaseAmount;
	}
	public String getTotalLateFree() {
		return totalLateFree;
	}
	public void setTotalLateFree(String totalLateFree) {
		this.totalLateFree = totalLateFree;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getNumgber() {
		return Numgber;
	}
	public void setNumgber(String numgber) {
		// The field is capitalised and the parameter is not, so the assignment needs no this.
		// qualifier; with identical names it would assign the parameter to itself.
		Numgber = numgber;
	}
	public String getHandlingCharges() {
		return handlingCharges;
	}
	public void setHandlingCharges(String handlingCharges) {
		this.handlingCharges = handlingCharges;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public String getPayTotal() {
		return payTotal;
	}
	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}
	public String getBaseTotal() {
		return baseTotal;
	}
	public void setBaseTotal(String baseTotal) {
		this.baseTotal = baseTotal;
	}
	public String getCalcDate() {
		return calcDate;
	}
	public void setCalcDate(String calcDate) {
		this.calcDate = calcDate;
	}
	public boolean isCanpay() {
		return canpay;
	}
	public void setCanpay(boolean canpay) {
		this.canpay = canpay;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getTeamNum() {
		return TeamNum;
	}
	public void setTeamNum(int teamNum) {
		TeamNum = teamNum;
	}
	
	
	/**
	 * From here on totals are double, so sums built from them carry binary rounding, e.g. 0.1 +
	 * 0.2 gives 0.30000000000000004; round before display or comparison.
	 */
	private double totalAmount;//收款金额
	private double totalDiscount;//费用优惠
	private double exChangeMoney;//换币价值
	/**
	 * A whole count, like lockedPolyMoneyNum; the bean does not check that the locked count stays
	 * within this one.
	 */
	private int polyMoneyNum;//抵扣币数量
	/**
	 * Stored exactly as given: nothing here fixes whether it is a fraction such as 0.3 or a
	 * percentage such as 30, and nothing caps it.
	 */
	private double usePolyMoneyPercent;//抵扣币抵扣比例
	private int lockedPolyMoneyNum;//锁定金额
	private double totalRealAmount;//收款合计
	
	/**
	 * itemType and canChooseFeeItem are declared below their accessors, which Java allows; they
	 * default to 0 and false.
	 */
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public boolean isCanChooseFeeItem() {
		return canChooseFeeItem;
	}
	public void setCanChooseFeeItem(boolean canChooseFeeItem) {
		this.canChooseFeeItem = canChooseFeeItem;
	}
	private int itemType;
	private boolean canChooseFeeItem;
	
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getTotalDiscount() {
		return totalDiscount;
	}
	public void setTotalDiscount(double totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
	public double getExChangeMoney() {
		return exChangeMoney;
	}
	public void setExChangeMoney(double exChangeMoney) {
		this.exChangeMoney = exChangeMoney;
	}
	public int getPolyMoneyNum() {
		return polyMoneyNum;
	}
	public void setPolyMoneyNum(int polyMoneyNum) {
		this.polyMoneyNum = polyMoneyNum;
	}
	public double getUsePolyMoneyPercent() {
		return usePolyMoneyPercent;
	}
	public void setUsePolyMoneyPercent(double usePolyMoneyPercent) {
		this.usePolyMoneyPercent = usePolyMoneyPercent;
	}
	public int getLockedPolyMoneyNum() {
		return lockedPolyMoneyNum;
	}
	public void setLockedPolyMoneyNum(int lockedPolyMoneyNum) {
		this.lockedPolyMoneyNum = lockedPolyMoneyNum;
	}
	public double getTotalRealAmount() {
		return totalRealAmount;
	}
	public void setTotalRealAmount(double totalRealAmount) {
		this.totalRealAmount = totalRealAmount;
	}
	
	

}
