/*
 * Receives push messages. It parses the "body" extra into a UMessage, raises the global
 * notification counter, records a click through UTrack, sets "haveNewUndeal" in the "Config"
 * preferences and sets the launcher badge to 1. It then reads the nested "extra" JSON for type,
 * Count and DataID, stores them in fields, and posts a system notification whose tap opens the
 * activity stack built by makeIntentStack. makeIntentStack reads the count and billID fields, so
 * onMessage has to set them before it calls it. Any exception in parsing or posting is caught and
 * logged, and then no notification is shown for that message.
 */
package jeez.pms.mobilesys.umpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.List;

import jeez.pms.bean.EquipmentBill;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.mobilesys.HousekeeperCommunication.HousekeeperCommunication;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.pms.mobilesys.inspection.EquipmentBillActivity;
import jeez.pms.mobilesys.inspection.InspectionLineShowActivity;
import jeez.pms.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class MyUmPushService extends UmengMessageService {
	private static final String TAG = "UmPushService";
	private SharedPreferences sp;

	/**
	 * count and billID are set by onMessage and read by makeIntentStack; type is also passed to it
	 * as a parameter.
	 */
	private int count = 0;
	private int type = 0;
	private int billID;

	@SuppressLint("NewApi")
	@Override
	public void onMessage(Context context, Intent intent) {
		try {
			String message = intent.getStringExtra("body");
			JSONObject paramsJson = new JSONObject(message);
			UMessage msg = new UMessage(paramsJson);
			Log.i(TAG, "message=" + message);
			Log.i(TAG, "custom=" + msg.custom);
			Log.i(TAG, "title=" + msg.title);
			Log.i(TAG, "text=" + msg.text);
			Config.notiCount = Config.notiCount + 1;
			UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			sp = getSharedPreferences("Config", Context.MODE_PRIVATE);
			sp.edit().putBoolean("haveNewUndeal", true).commit();
			ShortcutBadger.applyCount(getApplicationContext(), 1);

			// 判断类型
			String Extra = paramsJson.getString("extra"); // 获取扩展字段
			JSONObject extraJson = new JSONObject(Extra);
			if (extraJson != null) {
				type = extraJson.getInt("type"); // 消息类型
				count = extraJson.getInt("Count"); // 待处理工单数
				// DataID is optional: when it is missing the exception is only printed and billID
				// keeps the value it already held.
				try{
					billID = extraJson.getInt("DataID");
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The current time truncated to int serves as the notification id, so each message
				// adds a new notification instead of replacing the last one.
				int NOTIFICATION_READ_ID = (int) System.currentTimeMillis();
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(
						context).setContentTitle(msg.title)
						.setContentText(msg.text)
						.setSmallIcon(R.drawable.ic_logo)
						.setAutoCancel(true);
				Intent[] intentAarry = null;
				intentAarry = makeIntentStack(context, type);
				// The first intent is the task root, so it alone gets the launcher action and
				// category and NEW_TASK, which is needed to start an activity from outside any
				// existing task.
				intentAarry[0].setAction(Intent.ACTION_MAIN);
				intentAarry[0].addCategory(Intent.CATEGORY_LAUNCHER);
				intentAarry[0]
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// getActivities launches the array in order with the last intent on top, so Back
				// from the target screen returns to TabHosActivity2; FLAG_UPDATE_CURRENT makes a
				// matching existing PendingIntent take the new extras.
				PendingIntent pendingIntent = PendingIntent
						.getActivities(context,
								0,
								intentAarry,
								PendingIntent.FLAG_UPDATE_CURRENT);
				Notification noti = builder.setContentIntent(pendingIntent)
						.build();
				// These fields are set after build(), so they replace the flags and defaults set
				// by the builder; DEFAULT_ALL turns on the default sound, vibration and lights.
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				noti.defaults = Notification.DEFAULT_ALL;
				mNotificationManager.notify(NOTIFICATION_READ_ID, noti);
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

	// 构建用于模拟多级Activity的Intent序列
	Intent[] makeIntentStack(Context context, int type) {
		// Every branch puts TabHosActivity2 at the bottom of a fresh task. Type 7 adds
		// HousekeeperCommunication; type 5 adds an inspection screen; any other type returns only
		// the root, marked fromNotification. Example with type 5, Count 1 and DataID 42: if bill
		// 42 is in the local list, the second screen is InspectionLineShowActivity with that bill;
		// if it is not, or the list is empty, it is EquipmentBillActivity with billID 42. With
		// Count 3 it goes straight to EquipmentBillActivity.
		Intent[] intents = null;
		if (type == 7) { // 管家交流
			intents = new Intent[2];
			intents[0] = Intent.makeRestartActivityTask(new ComponentName(
					context, TabHosActivity2.class));// 成为一个新的task并启动
			intents[1] = new Intent(context, HousekeeperCommunication.class);
		} else if (type == 5) { // 工单
			intents = new Intent[2];
			intents[0] = Intent.makeRestartActivityTask(new ComponentName(
					context, TabHosActivity2.class));// 成为一个新的task并启动
			if (count == 1) {
				// The local bill lookup runs synchronously on the calling thread, and the database
				// is closed as soon as the list has been read, before the search.
				InspectionDb inspectionDb = new InspectionDb();
				List<EquipmentBill> billList = inspectionDb
						.getINspectionBillsList();
				DatabaseManager.getInstance().closeDatabase(); // 释放数据库资源
				EquipmentBill matchedBill = null;
				boolean isFind = false;

				if (billList.size() > 0) {
					for (EquipmentBill bill : billList) {
						if (bill.getBillID() == billID) {
							matchedBill = bill;
							isFind = true;
							break;
						}
					}
					if (isFind) {
						intents[1] = new Intent(context,
								InspectionLineShowActivity.class);
						intents[1].putExtra("count", count);
						intents[1].putExtra("EquipmentBill", matchedBill);
						intents[1].putExtra("isStop", false);
					} else {
						intents[1] = new Intent(context,
								EquipmentBillActivity.class);
						intents[1].putExtra("count", count);
						intents[1].putExtra("billID", billID);
					}
				} else {
					intents[1] = new Intent(context,
							EquipmentBillActivity.class);
					intents[1].putExtra("count", count);
					intents[1].putExtra("billID", billID);
				}
			} else if (count > 1) {
				intents[1] = new Intent(context, EquipmentBillActivity.class);
				intents[1].putExtra("count", count);
				intents[1].putExtra("billID", billID);
			}
		} else {
			intents = new Intent[1];
			intents[0] = Intent.makeRestartActivityTask(new ComponentName(
					context, TabHosActivity2.class));// 成为一个新的task并启动
			intents[0].putExtra("fromNotification", true);
		}
		return intents;
	}
}
