/*
 * Holds one bar code string from an optional BarCode child of an Item element; the fixed
 * serialVersionUID keeps the serialized class ID stable across compiles.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class BarCodeItem implements Serializable{
	
	private static final long serialVersionUID = -421109624352906264L;
	@Element(name = "BarCode", required = false)
	private String BarCode;

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}

	

}
