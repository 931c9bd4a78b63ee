/*
 * Serializable holder for one saved meter reading. It has no XML annotations, so it is filled and
 * read only through its setters and getters. The reading CurCount and the dates ReadDate and
 * saveTime are stored as strings and are not parsed here.
 */
package jeez.pms.bean;

import java.io.Serializable;

/**
 * @Description:用来保存抄表数据类
 */

public class MeterEntity implements Serializable {
	private String MeterName;
	private String Des;
	private String MeterNo;
	private String CurCount;
	private String ReadDate;
	private String saveTime;
	/**
	 * IsPub is an int, not a boolean, and any value set is stored and returned unchanged.
	 */
	private int IsPub;
	/**
	 * kId stays 0 until setkId is called.
	 */
	private int kId;

	public void setIsPub(int isPub) {
		this.IsPub = isPub;
	}

	public int getIsPub() {
		return this.IsPub;
	}

	public String getDes() {
		return Des;
	}

	public void setDes(String des) {
		Des = des;
	}

	public String getMeterNo() {
		return MeterNo;
	}

	public void setMeterNo(String meterNo) {
		MeterNo = meterNo;
	}

	public String getCurCount() {
		return CurCount;
	}

	public void setCurCount(String curCount) {
		CurCount = curCount;
	}

	public String getReadDate() {
		return ReadDate;
	}

	public void setReadDate(String readDate) {
		ReadDate = readDate;
	}

	public int getkId() {
		return kId;
	}

	public void setkId(int kId) {
		this.kId = kId;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}

	public String getMeterName() {
		return MeterName;
	}

	public void setMeterName(String meterName) {
		MeterName = meterName;
	}

}
