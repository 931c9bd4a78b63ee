/*
 * Downloads free-inspection points incrementally and stores them in the local database. The static
 * maxId is sent as MaxId, and it is shared by every instance and overwritten by each constructor.
 * download is guarded by SelfInfo.isdownfreeinspection. run starts a second thread that makes the
 * request, parses a ResponseResult and then the points, saves them and advances maxId to the last
 * point's DataId. Every branch that receives a reply clears the flag. The success listener
 * receives an int taken from the parsed points, or 0 when the result carries no tag.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.InspectionPointFree;
import jeez.pms.bean.InspectionPointsFree;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.FreeInspectionDb;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;

import org.ksoap2.serialization.SoapObject;

public class DownloadFreeInspectionAsync implements Runnable {
	private Context mContext;
	private int mUserID;
	public ListenerSource OkListenerSource = new ListenerSource();
	public ListenerSource FailedListenerSource = new ListenerSource();
	/**
	 * Static, so every instance reads and writes the same value; 0 means a full download, and any
	 * other value continues after that id.
	 */
	public static long maxId = 0;

	public DownloadFreeInspectionAsync(Context context, long maxId) {
		mContext = context;
		// UserID is read once here, while DbNumber is read again for each request.
		mUserID = CommonHelper.getConfigSingleIntKey(mContext, "UserID");
		DownloadFreeInspectionAsync.maxId = maxId;
	}

	public void download() {
		if (SelfInfo.isdownfreeinspection) {
			if (FailedListenerSource != null)
				FailedListenerSource.notifyEvent(null);
			return;
		}
		Log.e("自由巡检", "进这里、、、、、、、、、、、、、、、");
		SelfInfo.isdownfreeinspection = true;
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * The body is empty, so the sleep(1000) call below returns at once.
	 */
	protected void sleep(int i) {
	}

	@Override
	public void run() {
		// The request runs on a further thread started from the download thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sleep(1000);
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("DbName", CommonHelper
							.getConfigSingleStringKey(mContext, "DbNumber"));
					params.put("UserID", mUserID);
					params.put("MaxId", maxId);
					Log.e("自由巡检", "开始访问1、、、、、、、、、、、、、、、");
					SoapObject so = ServiceHelper.Invoke(
							Config.GETINSPECTIONPOINT, params, mContext);
					Log.e("自由巡检", so + "");
					Log.e("自由巡检", "开始访问2、、、、、、、、、、、、、、、");
					if (so != null) {
						// Cleared as soon as any reply arrives, so a later empty reply string ends
						// with the flag cleared and no listener notified.
						SelfInfo.isdownfreeinspection = false;
						String res = so.getProperty(0).toString();
						if (!TextUtils.isEmpty(res)) {
							try {
								ResponseResult result = XmlHelper
										.deResponseResultSerialize(res);
								if (result != null && result.isSuccess()) {
									int i;
									// With an empty tag nothing is stored and the success listener
									// receives 0.
									if (TextUtils.isEmpty(result.getTag())) {
										i = 0;
									} else {
										Log.e("result", "result="
												+ result.toString());
										InspectionPointsFree points = XmlHelper
												.deInspectionPointsFreeSerialize(result
														.toString());
										i = points.getIsDownloaded();
										if (points != null) {
											List<InspectionPointFree> pointFrees = points
													.getInspectionPointFrees();

											FreeInspectionDb db = new FreeInspectionDb();
											// A maxId of 0 clears the stored points first, so a
											// full download replaces them; otherwise new points
											// are appended.
											if (maxId == 0) {
												FreeInspectionDb.clearInspectionPoint();
											}
											db.insertPoint(pointFrees);

											// The next request continues after the last point
											// received: a list ending with DataId 57 makes the
											// next MaxId 57. An empty list throws here and is
											// reported through the failure listener.
											maxId = pointFrees.get(pointFrees
													.size() - 1).getDataId();
											DatabaseManager.getInstance()
													.closeDatabase();
											Log.e("自由巡检", "保存结束、、"
													+ db.query().size());
											Log.e("FreeInspection", "maxId="
													+ maxId);
											Log.e("FreeInspection", "size="
													+ pointFrees.size());
										}
									}
									SelfInfo.isdownfreeinspection = false;
									if (OkListenerSource != null) {
										OkListenerSource.notifyEvent(i);
									}
								} else {
									SelfInfo.isdownfreeinspection = false;
									((BaseActivity) mContext)
											.hideLoadingBar();
								}
							} catch (Exception e) {
								SelfInfo.isdownfreeinspection = false;
								Log.e("wj", e.toString());
								if (FailedListenerSource != null) {
									FailedListenerSource.notifyEvent(e
											.getMessage());
								}
							}
						}
					} else {
						// A null reply fires the failure listener with null.
						SelfInfo.isdownfreeinspection = false;
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(null);
						}
					}
				} catch (Exception ex) {
					SelfInfo.isdownfreeinspection = false;
					Log.e("wj", ex.toString());
					if (FailedListenerSource != null) {
						FailedListenerSource.notifyEvent(ex.getMessage());
					}
				}

			}
		}).start();
	}

}
