package jeez.pms.chat.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtil {

	/**
	 * False once the screen is gone or going (null, finishing or destroyed), so work that ends
	 * after it must not touch its views.
	 */
	public static boolean isActivityAlive(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
			return false;
		}
		return true;
	}
}
