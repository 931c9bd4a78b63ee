/*
 * Maps one Item element of a trade record through Simple XML to nine optional String fields. They
 * are merchant name and number, creation time, amount, trade name, channel number, order number,
 * status name and remark. Every value, including the amount and the time, is kept as the raw XML
 * text, so any numeric or date handling must parse it. A missing element reads as null.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class TradeRecordBean implements Serializable {

	@Element(name = "MerchantName", required = false)
	private String MerchantName;

	@Element(name = "MerchantNo", required = false)
	private String MerchantNo;

	@Element(name = "CreateTime", required = false)
	private String CreateTime;

	/**
	 * Amount is a String, not a number. Comparing or summing amounts needs explicit parsing and a
	 * null check for a missing element.
	 */
	@Element(name = "Amount", required = false)
	private String Amount;

	@Element(name = "TradeName", required = false)
	private String TradeName;

	@Element(name = "ChannelNo", required = false)
	private String ChannelNo;

	@Element(name = "OrderNo", required = false)
	private String OrderNo;

	@Element(name = "StatusName", required = false)
	private String StatusName;

	@Element(name = "Remark", required = false)
	private String Remark;

	public String getMerchantName() {
		return MerchantName;
	}

	public void setMerchantName(String merchantName) {
		MerchantName = merchantName;
	}

	public String getMerchantNo() {
		return MerchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		MerchantNo = merchantNo;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getTradeName() {
		return TradeName;
	}

	public void setTradeName(String tradeName) {
		TradeName = tradeName;
	}

	public String getChannelNo() {
		return ChannelNo;
	}

	public void setChannelNo(String channelNo) {
		ChannelNo = channelNo;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getStatusName() {
		return StatusName;
	}

	public void setStatusName(String statusName) {
		StatusName = statusName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
