/*
 * Maps a Data element reporting a fee payment: the order number, a numeric pay status with its
 * text, a failure description and a query time.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class FeeCodeBean implements Serializable {
	@Element(name = "OrderNo", required = false)
	private String OrderNo;
	/**
	 * Numeric status code; a missing element reads as 0, so 0 cannot tell "absent" apart from a
	 * real code 0.
	 */
	@Element(name = "PayStatus", required = false)
	private int PayStatus;
	/**
	 * Text sent next to PayStatus; this class does not derive one from the other.
	 */
	@Element(name = "PayStatusDesc", required = false)
	private String PayStatusDesc;
	@Element(name = "FailureDesc", required = false)
	private String FailureDesc;
	/**
	 * Kept as an int; a missing element leaves it 0.
	 */
	@Element(name = "QueryTime", required = false)
	private int QueryTime;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public int getPayStatus() {
		return PayStatus;
	}

	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}

	public String getPayStatusDesc() {
		return PayStatusDesc;
	}

	public void setPayStatusDesc(String payStatusDesc) {
		PayStatusDesc = payStatusDesc;
	}

	public String getFailureDesc() {
		return FailureDesc;
	}

	public void setFailureDesc(String failureDesc) {
		FailureDesc = failureDesc;
	}

	public int getQueryTime() {
		return QueryTime;
	}

	public void setQueryTime(int queryTime) {
		QueryTime = queryTime;
	}

}
