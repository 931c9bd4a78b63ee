/*
 * Maps one <Item> that pairs a material ID with its quantity.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class GetWHQtyEntity {
	@Element(name = "MaterialID", required = false)
	private int materialID;

	public int getMaterialID() {
		return this.materialID;
	}

	public void setMaterialID(int materialID) {
		this.materialID = materialID;
	}

	/**
	 * A boxed Float, so a missing <Quantity> leaves null rather than 0. Callers must check for
	 * null before unboxing.
	 */
	@Element(name = "Quantity", required = false)
	private Float quantity;

	public Float getQuantity() {
		return this.quantity;
	}

	public void setQuantity(Float quantity) {
		this.quantity = quantity;
	}
}
