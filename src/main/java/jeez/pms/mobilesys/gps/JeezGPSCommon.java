package jeez.pms.mobilesys.gps;

public class JeezGPSCommon {
	/**
	 * Action of the broadcast TravelService sends, carrying latitude, longitude and first extras.
	 */
	public static final String LOCATIN_ACTION = "location_action"; //定位通知
}
