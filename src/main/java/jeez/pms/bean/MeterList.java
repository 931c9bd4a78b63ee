/*
 * Meter-reading row bound to an <Mt> element. Annotated fields come from the XML, and absent
 * elements leave doubles at 0.0, ints at 0 and Strings null. Multiple is the exception: it starts
 * as "". The unannotated fields (AbnormalRatio, LastLastCount, shortNum, UserID, isSave, id,
 * IsDone, LastCount) live only in memory and are never set by a read. The root keeps Simple's
 * default strict mode, so an unmapped child element makes the read fail.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/***
 * @Description:抄表列表信息
 */
@Root(name = "Mt")
public class MeterList {
	/** 倍数 */

	@Element(name = "Multiple", required = false)
	private String Multiple = "";

	/**
	 * Returns "" rather than null when Multiple was absent, because a read that finds no element
	 * leaves the initializer value in place; setMultiple(null) can still make it null.
	 */
	public String getMultiple() {
		return Multiple;
	}

	public void setMultiple(String multiple) {
		Multiple = multiple;
	}

	/** 记录异常比率 */
	private double AbnormalRatio;

	/**
	 * AbnormalRatio is only stored; nothing in this class computes it from Num, LastCount or
	 * LastLastCount.
	 */
	public double getAbnormalRatio() {
		return AbnormalRatio;
	}

	public void setAbnormalRatio(double abnormalRatio) {
		AbnormalRatio = abnormalRatio;
	}

	/** 上上次读数 */
	private double LastLastCount;

	public double getLastLastCount() {
		return LastLastCount;
	}

	public void setLastLastCount(double lastLastCount) {
		LastLastCount = lastLastCount;
	}

	@Element(name = "No", required = false)
	private String No;

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	@Element(name = "Name", required = false)
	private String Name;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@Element(name = "Date", required = false)
	private String Date;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	/**
	 * Num is a double, so an absent <Num> reads as 0.0 and cannot be told apart from a real zero
	 * reading.
	 */
	@Element(name = "Num", required = false)
	private double Num;

	public double getNum() {
		return Num;
	}

	public void setNum(double num) {
		Num = num;
	}

	/**
	 * MP, MV, WR and PP are plain double bindings to elements of the same names, and no method
	 * here combines them.
	 */
	@Element(name = "MP", required = false)
	private double MP;

	public double getMP() {
		return MP;
	}

	public void setMP(double mP) {
		MP = mP;
	}

	@Element(name = "MV", required = false)
	private double MV;

	public double getMV() {
		return MV;
	}

	public void setMV(double mV) {
		MV = mV;
	}

	@Element(name = "WR", required = false)
	private double WR;

	public double getWR() {
		return WR;
	}

	public void setWR(double wR) {
		WR = wR;
	}

	/**
	 * The value is read by isPub() and written by setPub. Because JavaBeans naming counts an
	 * is-prefixed getter only when it returns boolean, reflection-based tools will not pair these
	 * two methods as a property.
	 */
	@Element(name = "isPub", required = false)
	private int isPub;

	public int isPub() {
		return isPub;
	}

	public void setPub(int isPub) {
		this.isPub = isPub;
	}

	@Element(name = "PP", required = false)
	private double PP;

	public double getPP() {
		return PP;
	}

	public void setPP(double pP) {
		PP = pP;
	}

	/**
	 * Flag and Msg are separate optional elements; Flag reads as 0 when absent.
	 */
	@Element(name = "Flag", required = false)
	private int Flag;

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

	@Element(name = "Msg", required = false)
	private String Msg;

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	@Element(name = "Type", required = false)
	private String Type;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		this.Type = type;
	}

	/**
	 * HouseID is held as a String, while BoxID is an int that reads as 0 when absent.
	 */
	@Element(name = "HouseID", required = false)
	private String HouseID;

	public String getHouseID() {
		return HouseID;
	}

	public void setHouseID(String houseID) {
		HouseID = houseID;
	}

	@Element(name = "BoxID", required = false)
	private int BoxID;

	public int getBoxID() {
		return BoxID;
	}

	public void setBoxID(int boxID) {
		this.BoxID = boxID;
	}

	@Element(name = "BoxNumber", required = false)
	private String BoxNumber;

	public String getBoxNumber() {
		return BoxNumber;
	}

	public void setBoxNumber(String boxNumber) {
		BoxNumber = boxNumber;
	}

	@Element(name = "BoxName", required = false)
	private String BoxName;

	public String getBoxName() {
		return BoxName;
	}

	public void setBoxName(String boxName) {
		BoxName = boxName;
	}

	@Element(name = "BoxScanCode", required = false)
	private String BoxScanCode;

	public String getBoxScanCode() {
		return BoxScanCode;
	}

	public void setBoxScanCode(String boxScanCode) {
		BoxScanCode = boxScanCode;
	}

	/**
	 * BoxIndex is 0 when the element is absent, the same as a real first index of 0.
	 */
	@Element(name = "BoxIndex", required = false)
	private int BoxIndex;

	public int getBoxIndex() {
		return BoxIndex;
	}

	public void setBoxIndex(int boxIndex) {
		BoxIndex = boxIndex;
	}

	private String shortNum;

	public String getShortNum() {
		return shortNum;
	}

	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}

	/** 用户ID */
	private int UserID;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	/**
	 * isSave lives in memory only, with the boolean-style accessors isSave() and setSave.
	 */
	private boolean isSave;

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	//判断抄表任务是否完成
	private boolean IsDone;

	/**
	 * IsDone has no XML binding, so it starts as false on every read.
	 */
	public boolean isIsDone() {
		return IsDone;
	}

	public void setIsDone(boolean isDone) {
		IsDone = isDone;
	}
	/**上次抄表数量*/
    private double LastCount;

	/**
	 * LastCount, like LastLastCount, lives in memory only and starts at 0.0.
	 */
	public double getLastCount() {
		return LastCount;
	}

	public void setLastCount(double lastCount) {
		LastCount = lastCount;
	}
	
}
