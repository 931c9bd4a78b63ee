package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ServiceToll;
import jeez.pms.bean.ServiceTolls;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.ServiceTollDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * Runs on a plain thread rather than an AsyncTask, so both listeners are notified on that
 * background thread, not the UI thread.
 */
public class DlServiceTollAsync implements Runnable {
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DlServiceTollAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	public void download() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			HashMap<String, Object> mapdata = new HashMap<String, Object>();
			mapdata.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			mapdata.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));

			SoapObject result = null;
			result = ServiceHelper.Invoke("GetServiceTollStandard", mapdata, mContext);
			// A null result or an empty payload falls through without notifying either listener,
			// leaving the table as it was.
			if (result != null) {
				String xmlresult = result.getProperty(0).toString();
				if (!TextUtils.isEmpty(xmlresult)) {
					Log.i("ServiceToll", xmlresult);
					try {
						Log.i("ServiceToll", xmlresult);
						if (!TextUtils.isEmpty(xmlresult)) {
							List<ServiceToll> serviceTolls = new ArrayList<ServiceToll>();
							// A placeholder with ID 0 always heads the list as the prompt row. It
							// is saved only together with at least one server item; add replaces
							// the stored rows. A server list with no items deletes them, and a
							// failed call or answer keeps them.
							ServiceToll tempTollTag = new ServiceToll();
							tempTollTag.setID(0);
							tempTollTag.setName("请选择");
							serviceTolls.add(tempTollTag);
							ServiceTolls tolls = XmlHelper.deServiceTollsSerialize(xmlresult);
							if (tolls != null) {
								List<ServiceToll> lists = tolls.getLists();
								if (lists != null && lists.size() > 0) {
									serviceTolls.addAll(lists);
									if (serviceTolls != null && serviceTolls.size() > 0) {
										new ServiceTollDb().add(serviceTolls);
										DatabaseManager.getInstance().closeDatabase();
									}
									if (OkListenerSource != null)
										OkListenerSource.notifyEvent(true);
								} else {
									new ServiceTollDb().deleteAll();
									DatabaseManager.getInstance().closeDatabase();
									if (FailedListenerSource != null)
										FailedListenerSource.notifyEvent("收费标准没有数据");
								}
							} else {
								if (FailedListenerSource != null)
									FailedListenerSource.notifyEvent("收费标准下载失败");
							}
						} else {
							if (FailedListenerSource != null)
								FailedListenerSource.notifyEvent("收费标准下载失败");
						}
					} catch (Exception e) {
						FailedListenerSource.notifyEvent(e.toString());
					}
				}
			}
		} catch (Exception e) {
			Log.e("wj", e.toString());
			if (FailedListenerSource != null)
				FailedListenerSource.notifyEvent(e.getMessage());
		}
	}
}
