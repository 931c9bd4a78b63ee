package jeez.pms.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the app's launcher icon. Sends the common launcher badge broadcast
 * ("android.intent.action.BADGE_COUNT_UPDATE") for the app's launch screen; launchers that do not
 * support it ignore the broadcast. Returns false when the app has no launch screen to badge.
 */
public class ShortcutBadger {

	private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

	public static boolean applyCount(Context context, int badgeCount) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent == null || launchIntent.getComponent() == null) {
			return false;
		}
		ComponentName component = launchIntent.getComponent();
		Intent intent = new Intent(INTENT_ACTION);
		intent.putExtra("badge_count", badgeCount);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
		return true;
	}
}
