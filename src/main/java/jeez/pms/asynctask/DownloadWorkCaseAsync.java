/*
 * Replaces the locally stored work check items with those from the WORKCHECKITEM service on a
 * background thread. download starts that thread with this Runnable. The static
 * SelfInfo.isdowncheckworkbase flag blocks overlapping runs: download sets it, and run clears it
 * on each success or failure path. Success reports true to OkListenerSource, and failures report
 * an exception message to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.WorkCase;
import jeez.pms.bean.WorkCases;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.WorkCheckDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/** 获取工作检查项 */
public class DownloadWorkCaseAsync implements Runnable {
	private Context mContext;
	private int mUserID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadWorkCaseAsync(Context context) {
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mContext = context;
		// Read once here and sent as UserID on every run of this instance.
		mUserID = CommonHelper.getConfigSingleIntKey(mContext,"UserID");
	}
	public void download(){
		// A run already in progress makes this call report null immediately and start no thread.
		if(SelfInfo.isdowncheckworkbase){
			if(FailedListenerSource!=null){
				FailedListenerSource.notifyEvent(null);
			}
			return ;
		}
		SelfInfo.isdowncheckworkbase=true;
		new Thread(this).start();
	}
	@Override
	public void run() {
		try {
			WorkCheckDb db1=new WorkCheckDb();
			// Clearing happens before the network call, so a failed request or parse leaves no
			// work cases stored.
			db1.deleteWorkCase();
			DatabaseManager.getInstance().closeDatabase();
			
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("DbName",
					CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			param.put("UserID", mUserID);
			SoapObject so = ServiceHelper.Invoke(Config.WORKCHECKITEM, param,
					mContext);

			if (so != null) {
				String xml = so.getProperty(0).toString();
				if ((!TextUtils.isEmpty(xml))) {
					try {
						Log.i("workchecktem", xml.toString());
						WorkCases cases = XmlHelper.deWorkCaseSerialize(xml);

						if (cases != null) {
							List<WorkCase> list = cases.getItem();
							// A missing or empty item list still counts as success, leaving the
							// table empty.
							if (list != null && list.size() > 0) {
								WorkCheckDb db=new WorkCheckDb();
								db.insertWorkCase(list);
								DatabaseManager.getInstance().closeDatabase();
							}
						}

						SelfInfo.isdowncheckworkbase=false;
						if (OkListenerSource != null) {
							OkListenerSource.notifyEvent(true);
						}

					} catch (Exception e) {
						// Parse or insert errors are handled here, so they do not reach the outer
						// catch and are reported once.
						SelfInfo.isdowncheckworkbase=false;
						Log.e("wj", e.toString());
						if (FailedListenerSource != null) {
							FailedListenerSource.notifyEvent(e.getMessage());
						}
					}

				} else {
					// A bare Exception has a null message, so FailedListenerSource receives null
					// here and for a null reply below.
					throw new Exception();
				}

			} else {
				throw new Exception();
			}

		} catch (Exception e) {
			SelfInfo.isdowncheckworkbase=false;
			Log.e("wj", e.toString());
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(e.getMessage());
			}
		}
	}

}
