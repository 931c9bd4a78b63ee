package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Satisfaction;
import jeez.pms.bean.Satisfactions;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.SatisfactionDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DlSatisfactionAsync implements Runnable {

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;

	public DlSatisfactionAsync(Context context) {
		this.mContext = context;
		this.OkListenerSource = new ListenerSource();
		this.FailedListenerSource = new ListenerSource();
	}

	/**
	 * Starts the download on a new thread. Listener events are raised on that thread, not the UI
	 * thread.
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
			SoapObject so = ServiceHelper.Invoke("GetSatisfactionLevel",paramValues, mContext);

			// A null response or an empty body ends the run silently, leaving the table as it was.
			if (so != null) {
				String xml = so.getProperty(0).toString();
				if (!TextUtils.isEmpty(xml)) {
					Log.i("Satisfaction", xml);
					try {
						Log.i("Satisfaction", xml);
						if (!TextUtils.isEmpty(xml)) {
							List<Satisfaction> list = new ArrayList<Satisfaction>();
							// One blank Satisfaction always precedes the server's rows in the
							// saved list.
							Satisfaction item = new Satisfaction();
							list.add(item);
							Satisfactions rst = XmlHelper.deSatisfactionsSerialize(xml);
							if (rst != null) {
								List<Satisfaction> rt = rst.getLists();
								// Saving happens only when the server returned at least one row;
								// add replaces the stored rows. Otherwise the server has no levels:
								// the stored ones are deleted and Failed gets a no-data message. A
								// failed call or answer keeps the stored rows.
								if (rt != null && rt.size() > 0) {
									list.addAll(rt);
									// 保存到本地数据库中
									SatisfactionDb rdb = new SatisfactionDb();
									rdb.add(list);

									DatabaseManager.getInstance().closeDatabase();
									if (OkListenerSource != null) {
										OkListenerSource.notifyEvent(true);
									}
								} else {
									SatisfactionDb db = new SatisfactionDb();
									db.deleteAll();
									DatabaseManager.getInstance().closeDatabase();
									if (FailedListenerSource != null) {
										FailedListenerSource.notifyEvent("客户回访满意度没有数据");
									}
								}
							} else {
								if (FailedListenerSource != null) {
									FailedListenerSource.notifyEvent("下载客户回访满意度出错了");
								}
							}
						} else {
							if (FailedListenerSource != null) {
								FailedListenerSource.notifyEvent("客户回访满意度出错了");
							}
						}

					} catch (Exception ex) {
						// Exceptions from parsing and the local table are caught here.
						// Exceptions from the request reach the outer catch instead.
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
