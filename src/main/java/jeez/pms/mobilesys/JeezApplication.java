package jeez.pms.mobilesys;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jeez.pms.bean.FilePath;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.DbHelper;
import jeez.pms.mobilesys.umpush.MyUmPushService;

/**
 * The application object (declared in the manifest). At launch it sets up the shared database
 * (DatabaseManager over DbHelper), places the saved accounts' file in its own files folder and
 * registers the push service. It also holds the app-wide
 * lists the knowledge/service-type browsers and the approval screens share.
 */
public class JeezApplication extends Application {

	private static final String TAG = "JeezApplication";

	private static JeezApplication instance;

	/** Screens BaseActivity.enableAllView looks for (cleared there once handled). */
	public static List<Activity> GlobalActivitiesTask = new ArrayList<Activity>();
	/** Titles of the folders walked through in the knowledge/service-type browsers. */
	public static Stack<String> PathView;
	/** The browser screens opened for those folders, so they can all be closed at once. */
	public static List<FilePath> pathActivities = new ArrayList<FilePath>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CommonHelper.DATABASECONFIG_PATH = new File(getFilesDir(), "DatabaseConfig").getPath();
		DatabaseManager.initializeInstance(new DbHelper(this));
		registerUMPush();
	}

	/**
	 * Registers this device with the push service. The device token it returns is kept in
	 * SelfInfo.PushChannelID (sent to the server by SaveNotificationUserInfoAsync); while it is
	 * empty, GrayService and RomoService call this again. Messages go to MyUmPushService.
	 */
	public static void registerUMPush() {
		if (instance == null) {
			return;
		}
		PushAgent pushAgent = PushAgent.getInstance(instance);
		pushAgent.setPushIntentServiceClass(MyUmPushService.class);
		pushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
				SelfInfo.PushChannelID = deviceToken;
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.e(TAG, "push register failed: " + s + " " + s1);
			}
		});
	}
}
