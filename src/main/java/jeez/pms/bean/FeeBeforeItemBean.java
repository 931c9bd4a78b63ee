/*
 * One prepaid-balance line within an Item element: the fee item name, the house number and the
 * remaining balance, all as text.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

 @Root(name="Item")
 public class FeeBeforeItemBean {
	 /**
	  * Each field starts as an empty string, so a missing element gives "" rather than null.
	  */
	 @Element(name="TollItemName",required=false)
	 private String TollItemName ="";
	 @Element(name="HouseNumber",required=false)
	 private String HouseNumber ="";
	 @Element(name="BalanceAmount",required=false)
	 private String BalanceAmount ="";
	 
	public String getTollItemName() {
		return TollItemName;
	}
	public void setTollItemName(String tollItemName) {
		TollItemName = tollItemName;
	}
	public String getHouseNumber() {
		return HouseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}
	public String getBalanceAmount() {
		return BalanceAmount;
	}
	public void setBalanceAmount(String balanceAmount) {
		BalanceAmount = balanceAmount;
	}
	 
}
