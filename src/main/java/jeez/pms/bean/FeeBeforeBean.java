/*
 * Maps a Result element carrying a Flag and three amounts for prepaid fees. Every value, the
 * amounts included, stays a String, so callers must parse them before doing arithmetic.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class FeeBeforeBean implements Serializable {
	/**
	 * Status text, read as sent; any missing element here leaves its field null, not an empty
	 * string.
	 */
	@Element(name = "Flag", required = false)
	private String Flag;
	@Element(name = "PreAmount", required = false)
	private String PreAmount;
	@Element(name = "ForeAmount", required = false)
	private String ForeAmount;
	@Element(name = "OtherAmount", required = false)
	private String OtherAmount;

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getPreAmount() {
		return PreAmount;
	}

	public void setPreAmount(String preAmount) {
		PreAmount = preAmount;
	}

	public String getForeAmount() {
		return ForeAmount;
	}

	public void setForeAmount(String foreAmount) {
		ForeAmount = foreAmount;
	}

	public String getOtherAmount() {
		return OtherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		OtherAmount = otherAmount;
	}

}
