package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ReviewMode;
import jeez.pms.bean.ReviewModes;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ReviewModeDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 下载回访方式
 */
public class DlReviewModeAsync implements Runnable {

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;

	public DlReviewModeAsync(Context context) {
		this.mContext = context;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}

	/**
	 * Runs on a new thread, so all listener events fire off the UI thread.
	 */
	public void download() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			HashMap<String, Object> paramValues = new HashMap<String, Object>();
			paramValues.put("DbName",
					CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			paramValues.put("UserID",
					CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
			SoapObject so = ServiceHelper.Invoke("GetReviewMode", paramValues,
					mContext);

			// A null response or an empty body sends no event, leaving the table as it was.
			if (so != null) {
				String xml = so.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					Log.i("ReviewMode", xml);
					try {
						Log.i("ReviewMode", xml);
						if (!TextUtils.isEmpty(xml)) {
							List<ReviewMode> list = new ArrayList<ReviewMode>();
							
							  // The saved list always starts with one blank ReviewMode ahead of
							  // the server's rows.
							  ReviewMode item = new ReviewMode();
							  list.add(item);
							 
							ReviewModes rst = XmlHelper .deReviewModesSerialize(xml);
							if (rst != null) {
								List<ReviewMode> rt = rst.getLists();
								// Only a non-empty server list is saved, blank entry included; add
								// replaces the stored rows. Otherwise the server has no review
								// modes: the stored ones are deleted and Failed is told there is
								// no data. A failed call or answer keeps the stored rows.
								if (rt != null && rt.size() > 0) {
									list.addAll(rt);
									// 保存到本地数据库中
									ReviewModeDb rdb = new ReviewModeDb();
									rdb.add(list);

									DatabaseManager.getInstance().closeDatabase();
									if (OkListenerSource != null) {
										OkListenerSource.notifyEvent(true);
									}
								} else {
									ReviewModeDb db= new ReviewModeDb();
									db.deleteAll();
									DatabaseManager.getInstance().closeDatabase();
									if (FailedListenerSource != null) {
										FailedListenerSource.notifyEvent("回访方式没有数据");
									}
								}
							} else {
								if (FailedListenerSource != null) {
									FailedListenerSource.notifyEvent("下载回访方式出错了");
								}
							}
						} else {
							if (FailedListenerSource != null) {
								FailedListenerSource.notifyEvent("下载回访方式出错了");
							}
						}

					} catch (Exception ex) {
						// FailedListenerSource is used here without the null check used elsewhere.
						FailedListenerSource.notifyEvent(ex.toString());
					}
				}
			}
		} catch (Exception ex) {
			Log.e("wj", ex.toString());
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(ex.getMessage());
			}
		}
	}

}
