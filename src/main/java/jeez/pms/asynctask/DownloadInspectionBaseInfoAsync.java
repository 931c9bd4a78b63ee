/*
 * Downloads inspection user records for the last mDays days and stores them locally.
 * doInBackground calls "GetEquipScanCount" with the database, user and day count. onPostExecute
 * parses the reply on the UI thread and hands it to insertInfoToDatabase. That method clears the
 * inspection users, saves a LoginUser copy of each record and then the records themselves, and
 * returns the number of distinct ScanBillID values, which the success listener receives.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.InspectionUser;
import jeez.pms.bean.InspectionUsers;
import jeez.pms.bean.LoginUser;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.InspectionDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.LoginUsersDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

// 下载巡检定位设备信息
public class DownloadInspectionBaseInfoAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	// 用来通知成功的触发事件
	public ListenerSource OkListenerSource;
	// 用来通知失败后的触发的事件
	public ListenerSource FailedListenerSource;
	/**
	 * Sent to the service as Days.
	 */
	private int mDays;

	// 构造函数

	public DownloadInspectionBaseInfoAsync(Context context, int days) {
		mContext = context;
		FailedListenerSource = new ListenerSource();
		OkListenerSource = new ListenerSource();
		mDays = days;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject so = null;
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		//DbName,UserID,Days
		String dbName = CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber");
		int userId = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		requestParams.put("DbName", dbName);
		requestParams.put("UserID", userId);
		requestParams.put("Days", mDays);

		try {
			so = ServiceHelper.Invoke("GetEquipScanCount", requestParams,
					mContext);
		} catch (Exception ex) {
			// This is reported from the background thread; so stays null, so onPostExecute does
			// nothing more.
			FailedListenerSource.notifyEvent(ex.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// A null reply or an empty reply string ends without notifying either listener.
		if (result != null) {
			String res = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(res)) {
				Log.i("xml", res);
				try {
					InspectionUsers userInfo = XmlHelper
							.deInspectionUsersSerialize(res);
					if (userInfo != null) {
						int count = insertInfoToDatabase(userInfo);
						// Also runs after insertInfoToDatabase has reported an empty list, in
						// which case it receives 0.
						OkListenerSource.notifyEvent(count);
					}
				} catch (Exception ex) {
					FailedListenerSource.notifyEvent(ex.getMessage());
				}
			}
		}
	}

	private int insertInfoToDatabase(InspectionUsers userInfo) {
		InspectionDb iDb = new InspectionDb();
		// Old rows are deleted before the list is checked, so an empty reply still clears them.
		iDb.deleteAll1();
		DatabaseManager.getInstance().closeDatabase();

		List<InspectionUser> users = userInfo.getInspectionUsers();
		if (users == null || users.size() == 0) {
			// 如果user为null，通知失败
			FailedListenerSource.notifyEvent("没有找到巡检信息");
			return 0;
		} else {
			// 统计不重复的巡检单ID
			List<Integer> billIds = new ArrayList<Integer>();
			// 为userDb持久化准备的逻辑；
			List<LoginUser> loginUsers = new ArrayList<LoginUser>();
			// Each record is copied into a LoginUser with id, user name, true name and phone.
			for (InspectionUser user : users) {
				LoginUser loginUser = new LoginUser();
				loginUser.setUserID(user.getUserID());
				loginUser.setUserName(user.getUserName());
				loginUser.setTrueName(user.getTrueName());
				loginUser.setPhone(user.getPhone());
				loginUsers.add(loginUser);
				int billId = user.getScanBillID();
				// A linear search keeps bill ids unique: ids 5, 5, 8 give a count of 2.
				if (billIds.indexOf(billId) < 0) {
					billIds.add(billId);
				}
			}
			int count = billIds.size();

			// 将loginUsers持久化到数据库
			LoginUsersDb userDb = new LoginUsersDb(mContext);
			userDb.insert(loginUsers);
			DatabaseManager.getInstance().closeDatabase();

			// 将users持久化到数据库
			iDb = new InspectionDb();
			iDb.insertInspcetionUser(users);
			DatabaseManager.getInstance().closeDatabase();
			return count;
		}
	}

}
