package jeez.pms.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values kept in the app's "Config" preferences (the file the rest of the app reads its
 * settings from), e.g. "maxVoiceLength", "GroupID", "CreatedTime".
 */
public class SharedPrefsUtil {

	private static final String PREFS_NAME = "Config";

	public static void putValue(Context context, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getValue(Context context, String key, int defValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}
}
