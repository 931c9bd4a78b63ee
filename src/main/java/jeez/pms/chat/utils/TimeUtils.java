package jeez.pms.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * The current local time as "yyyy-MM-dd HH:mm:ss" (shown and sent as sign-in/scan time).
	 */
	public static String getTimeNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
