/*
 * Binds one OATravelAmountDetail element to a single travel line with dates, places, counts and
 * amounts, through the Simple XML framework. All elements are optional, so absent numbers read as
 * 0 and absent strings as null. Several fields take XML names unlike their Java names, so the
 * annotation name, not the field name, fixes the wire format.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="OATravelAmountDetail")
public class ChaiLvFeiBillItem implements Serializable {
	
	/**
	 * Dates stay strings exactly as they appear in the XML; no format is checked or parsed here.
	 */
	@Element(name="BeginDate",required = false)
	private String BeginDate;
	
	@Element(name="EndDate",required = false)
	private String EndDate;
	
	@Element(name="BeginLocation",required = false)
	private String BeginLocation;
	
	@Element(name="EndLocation",required = false)
	private String EndLocation;
	
	@Element(name="Description",required = false)
	private String Description;
	
	/**
	 * Mapped to the Otherkm element.
	 */
	@Element(name="Otherkm",required = false)
	private String OtherFeeType;
	
	@Element(name="OtherAmount",required = false)
	private double OtherAmount;
	
	@Element(name="DormAmount",required = false)
	private double DormAmount;
	
	/**
	 * TravelAmount, DormAmount and OtherAmount are independent; nothing here ties them to
	 * TravelNum or DormNum.
	 */
	@Element(name="TravelAmount",required = false)
	private double TravelAmount;
	
	/**
	 * Mapped to the PageNum element, while the getter and setter use the BillCount name.
	 */
	@Element(name="PageNum",required = false)
	private int BillCount;
	
	/**
	 * Counts are plain ints and read as 0 when their element is absent.
	 */
	@Element(name="DormNum",required = false)
	private int DormNum;
	
	@Element(name="TravelNum",required = false)
	private int TravelNum;
	
	/**
	 * Mapped to the TravelType element.
	 */
	@Element(name="TravelType",required = false)
	private String TransTool;

	public String getTransTool() {
		return TransTool;
	}

	public void setTransTool(String transTool) {
		TransTool = transTool;
	}

	public int getTravelNum() {
		return TravelNum;
	}

	public void setTravelNum(int travelNum) {
		TravelNum = travelNum;
	}

	public int getDormNum() {
		return DormNum;
	}

	public void setDormNum(int dormNum) {
		DormNum = dormNum;
	}

	public int getBillCount() {
		return BillCount;
	}

	public void setBillCount(int billCount) {
		BillCount = billCount;
	}

	public double getTravelAmount() {
		return TravelAmount;
	}

	public void setTravelAmount(double travelAmount) {
		TravelAmount = travelAmount;
	}

	public double getDormAmount() {
		return DormAmount;
	}

	public void setDormAmount(double dormAmount) {
		DormAmount = dormAmount;
	}

	public double getOtherAmount() {
		return OtherAmount;
	}

	public void setOtherAmount(double otherAmount) {
		OtherAmount = otherAmount;
	}

	public String getBeginLocation() {
		return BeginLocation;
	}

	public void setBeginLocation(String beginLocation) {
		BeginLocation = beginLocation;
	}

	public String getEndLocation() {
		return EndLocation;
	}

	public void setEndLocation(String endLocation) {
		EndLocation = endLocation;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getOtherFeeType() {
		return OtherFeeType;
	}

	public void setOtherFeeType(String otherFeeType) {
		OtherFeeType = otherFeeType;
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
