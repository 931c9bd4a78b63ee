/*
 * Maps one Item element through Simple XML to an ID, a card number, a name and a
 * longitude/latitude pair. Missing elements leave 0, 0.0 or null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Item")
public class TimeMachine {

	@Element(name = "TimeMachineID", required = false)
	private int TimeMachineID;

	@Element(name = "CardNumber", required = false)
	private String CardNumber;

	@Element(name = "TimeMachineName", required = false)
	private String TimeMachineName;

	@Element(name = "Longitude", required = false)
	private double Longitude;

	@Element(name = "Latitude", required = false)
	private double Latitude;

	/**
	 * distance has no annotation, so it is never parsed from XML. It stays 0.0 until setDistance
	 * stores a value computed by a caller.
	 */
	private double distance;

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

	public void setTimeMachineID(int timeMachineID) {
		TimeMachineID = timeMachineID;
	}

	public int getTimeMachineID() {
		return TimeMachineID;
	}

	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}

	public String getCardNumber() {
		return CardNumber;
	}

	public void setTimeMachineName(String timeMachineName) {
		TimeMachineName = timeMachineName;
	}

	public String getTimeMachineName() {
		return TimeMachineName;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLatitude() {
		return Latitude;
	}
}
