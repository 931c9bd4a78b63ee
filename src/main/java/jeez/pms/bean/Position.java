/*
 * Maps one Position element with an ID, a submission time and a place, all optional; it is
 * Serializable so it can travel inside Positions.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root( name="Position")
public class Position implements Serializable{

	private static final long serialVersionUID = 4769796343575818951L;

	@Element(name="ID",required=false)
	private int ID;  //位置ID
	
	/**
	 * Time and Address start as empty strings, so a reply that omits them still yields non-null
	 * values, while a missing ID reads 0.
	 */
	@Element(name="Time",required=false)
	private String Time="";  //提交时间
	
	@Element(name="Address",required=false)
	private String Address="";  //地点
	
	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getTime() {
		return Time;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddress() {
		return Address;
	}

}
