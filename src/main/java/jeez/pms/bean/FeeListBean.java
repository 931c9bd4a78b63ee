/*
 * Maps a Result element holding the fee line list plus three totals. The totals are read as sent
 * and are not worked out from the lines, so they can differ from a sum the caller computes.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class FeeListBean implements Serializable {

	/**
	 * The field shares its name with its type FeeLists; it maps the List child and is null when
	 * that child is missing.
	 */
	@Element(name = "List", required = false)
	private FeeLists FeeLists;
	@Element(name = "TotalAmount", required = false)
	private String TotalAmount;
	/**
	 * Reads from TotalLatefee, with a lowercase f, though the Java name uses TotalLateFee.
	 */
	@Element(name = "TotalLatefee", required = false)
	private String TotalLateFee;
	@Element(name = "TotalBaseAmount", required = false)
	private String TotalBaseAmount;

	public FeeLists getFeeLists() {
		return FeeLists;
	}

	public void setFeeLists(FeeLists feeLists) {
		FeeLists = feeLists;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getTotalLateFee() {
		return TotalLateFee;
	}

	public void setTotalLateFee(String totalLateFee) {
		TotalLateFee = totalLateFee;
	}

	public String getTotalBaseAmount() {
		return TotalBaseAmount;
	}

	public void setTotalBaseAmount(String totalBaseAmount) {
		TotalBaseAmount = totalBaseAmount;
	}

}
