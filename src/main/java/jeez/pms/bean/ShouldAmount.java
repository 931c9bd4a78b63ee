/*
 * Maps a Result element carrying one amount paired with a toll item id. Amount stays as the text
 * that was sent, while TollItemID is an int that reads 0 when its element is absent.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Result")
public class ShouldAmount implements Serializable {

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
