/*
 * Maps a <Data> reply describing one item to be handled: the dealer, opinions, attached files,
 * encoded deal data, check and scan permissions, and the scan field's column id, value and name.
 * ConvertDealData turns the Base64 text stored in DealData into readable text decoded as GBK.
 */
package jeez.pms.bean;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class GetOneNewsAndOpinions {
	@Element(name = "Dealer", required = false)
	private String Dealer;

	public String getDealer() {
		return Dealer;
	}

	public void setDealer(String dealer) {
		this.Dealer = dealer;
	}

	@Element(name = "Opinions", required = false)
	private Opinions Opinions;

	public Opinions getOpinions() {
		return Opinions;
	}

	public void setOpinions(Opinions opinions) {
		this.Opinions = opinions;
	}

	@Element(name = "Files", required = false)
	private Accessories Accessories;

	public Accessories getAccessories() {
		return Accessories;
	}

	public void setAccessories(Accessories accessories) {
		this.Accessories = accessories;
	}

	@Element(name = "DealData", required = false)
	private String DealData;

	public String getDealData() {
		return DealData;
	}

	public void setDealData(String dealData) {
		this.DealData = dealData;
	}

	/**
	 * An absent <CanCheck> leaves 0. The same holds for CanScan and ColID.
	 */
	@Element(name = "CanCheck", required = false)
	private int CanCheck;

	/**
	 * Returns null when DealData is absent. Otherwise it decodes the Base64 text with Android's
	 * default flags and builds a string from the bytes as GBK. If that charset were unsupported,
	 * the exception is swallowed and null is returned. Malformed Base64 makes Base64.decode throw
	 * IllegalArgumentException, which is not caught here.
	 */
	public String ConvertDealData() {
		if (DealData == null) {
			return null;
		}
		byte[] bytes = Base64.decode(DealData, Base64.DEFAULT);
		String returnStr = null;
		try {
			returnStr = new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return returnStr;
	}

	public int getCanCheck() {
		return CanCheck;
	}

	public void setCanCheck(int canCheck) {
		CanCheck = canCheck;
	}

	@Element(name = "CanScan", required = false)
	private int CanScan;

	public int getCanScan() {
		return CanScan;
	}

	public void setCanScan(int canScan) {
		CanScan = canScan;
	}

	/**
	 * Filled from the <ScanFieldColId> element, not from one named ColID.
	 */
	@Element(name = "ScanFieldColId", required = false)
	private int ColID;

	public int getColID() {
		return ColID;
	}

	public void setColID(int colID) {
		ColID = colID;
	}

	/**
	 * Filled from the <ScanField> element. ScanFielName below comes from <ScanCodeFieldNameDec>.
	 */
	@Element(name = "ScanField", required = false)
	private String ScanFielValue;

	public String getScanFielValue() {
		return ScanFielValue;
	}

	public void setScanFielValue(String scanFielValue) {
		ScanFielValue = scanFielValue;
	}

	@Element(name = "ScanCodeFieldNameDec", required = false)
	private String ScanFielName;

	public String getScanFielName() {
		return ScanFielName;
	}

	public void setScanFielName(String scanFielName) {
		ScanFielName = scanFielName;
	}
}
