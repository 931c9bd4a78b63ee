/*
 * Holds a month-generation rule from a <Data> element: BeginDate and Month as raw strings, each
 * null when absent. Nothing here splits BeginDate into its documented parts.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 在线缴费，月份生成规则，规则内容格式：规则价格+单价+开始时间
 */
@Root(name = "Data")
public class MonthRuleBean {
	/** 资费规则，格式：规则价格+单价+开始时间 */
	@Element(name = "BeginDate", required = false)
	private String BeginDate;

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	/** 月份的值 */
	@Element(name = "Month", required = false)
	private String Month;

	/**
	 * Month is a String, not a number, so it is kept exactly as sent.
	 */
	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

}
