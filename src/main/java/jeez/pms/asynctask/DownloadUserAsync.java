/*
 * Rebuilds the local user table by paging through the GetSysUsersByPage service on a worker
 * thread. download() checks the network and the static SelfInfo.isdownuser flag before setting the
 * flag and calling start(). start() empties UserDb and then requests one page after another, each
 * keyed by the rows already stored, until the server marks the download complete. Every exit from
 * start() clears the flag, and listeners are notified on the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.User;
import jeez.pms.bean.Users1;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UserDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadUserAsync {

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;
	private int UserID;

	public DownloadUserAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		UserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
	}

	public void download() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no network, Failed listeners get a no-network message and the isdownuser
				// flag is left alone.
				if (!CommonHelper.isConnectNet(mContext)) {
					if (FailedListenerSource != null)
						FailedListenerSource.notifyEvent("没有网络,请检查网络设置");
					return;
				}
				if (SelfInfo.isdownuser) {
					if (FailedListenerSource != null)
						FailedListenerSource.notifyEvent(null);
					return;
				}
				SelfInfo.isdownuser = true;
				start();
			}
		}).start();

	}

	// 分页下载用户
	private void start() {
		try {
			UserDb u = new UserDb();
			u.deleteAll();
			DatabaseManager.getInstance().closeDatabase();

			int i = 0;
			try {

				while (true) {
					UserDb userdb = new UserDb();
					// The page cursor comes from the rows stored so far, so each request depends
					// on the previous page having been written to UserDb.
					int maxId = userdb.getMaxId();
					DatabaseManager.getInstance().closeDatabase();

					SoapObject soapRpc = null;
					SoapObject result = null;

					HashMap<String, Object> parameters = new HashMap<String, Object>();

					parameters.put("DbName", CommonHelper
							.getConfigSingleStringKey(mContext, "DbNumber"));
					parameters.put("UserID", CommonHelper
							.getConfigSingleIntKey(mContext, "UserID"));
					parameters.put("MaxID", maxId);
					Log.i("user", "第" + i + "次获取==>" + maxId);
					i++;
					try {
						soapRpc = ServiceHelper.Invoke(
								"GetSysUsersByPage", parameters, mContext);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed request ends the download. Rows already stored are kept, and
						// Failed listeners are notified.
						throw e;
					}

					// A null reply neither stores rows nor leaves the loop, so the same MaxID is
					// requested again.
					if (soapRpc != null) {
						result = soapRpc;
						String xml = result.getProperty(0).toString();
						Log.i("user", "xml = " + xml);
						// An empty reply or the literal anyType{} ends paging and still counts as
						// success.
						if (!TextUtils.isEmpty(xml) && !xml.equals("anyType{}")) {
							try {
								ResponseResult responseResult = XmlHelper
										.deResponseResultSerialize(xml);
								if (responseResult.isSuccess()) {
									String userInfo = responseResult.getTag();
									if (!TextUtils.isEmpty(userInfo)) {
										// The tag is Base64 text; it is decoded before being
										// parsed as Users1.
										userInfo = CommonHelper
												.deBase64(userInfo);
										Log.i("user", "userInfo = " + userInfo);
										Users1 user = XmlHelper
												.deUsers1Serialize(userInfo);
										int isDownloaded = user
												.getIsDownloaded();
										List<User> users = user.getUsers();
										if (users != null && users.size() > 0) {
											UserDb userDb = new UserDb();
											userDb.add(users);
											DatabaseManager.getInstance()
													.closeDatabase();
										}
										// Any value other than 1 means more pages remain; for
										// example, a page reporting 0 loops back and requests
										// again from the new maximum ID.
										if (isDownloaded != 1) {
											continue;
										}
									}
								}
							} catch (Exception e) {
								// A parse error on a page is only printed; the break below then
								// ends paging, and Ok listeners are still notified with true.
								e.printStackTrace();
							}
						}
						break;
					}
				}

				SelfInfo.isdownuser = false;
				if (OkListenerSource != null)
					OkListenerSource.notifyEvent(true);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("ex", ex.toString());
				SelfInfo.isdownuser = false;
				if (FailedListenerSource != null)
					FailedListenerSource.notifyEvent(ex.getMessage());
			} finally {
				DatabaseManager.getInstance().closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			SelfInfo.isdownuser = false;

		}
	}

}
