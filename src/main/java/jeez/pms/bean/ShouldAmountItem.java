/*
 * Has the same two fields as the Result mapping but is rooted at an Item element. Amount is kept
 * as text, and TollItemID defaults to 0 when missing.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class ShouldAmountItem implements Serializable {

	@Element(name = "Amount", required = false)
	private String Amount;

	@Element(name = "TollItemID", required = false)
	private int TollItemID;

	public String getAmount() {
		return this.Amount;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;

	}

	public int getTollItemID() {
		return this.TollItemID;
	}

	public void setTollItemID(int TollItemID) {
		this.TollItemID = TollItemID;
	}
}
