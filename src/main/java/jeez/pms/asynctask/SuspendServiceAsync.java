/*
 * Runs the SuspendService web call on a background thread and reports the outcome to listeners on
 * the UI thread. The constructor stores the bill number, suspend flag and reason. doInBackground
 * adds the configured database number and user ID, invokes the service, and keeps any exception
 * message in errMsg. onPostExecute parses the first property of the reply into a ResponseResult.
 * It fires OkListenerSource with IsSuspend on success, or FailedListenerSource with a message
 * otherwise.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class SuspendServiceAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private String BillNo;
	private String Reason;
	/**
	 * Sent to the service unchanged, and handed back as the payload of the success event.
	 */
	private int IsSuspend;
	private String errMsg;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public SuspendServiceAsync(Context context, String billno, int issuspend,
			String reason) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		BillNo = billno;
		IsSuspend = issuspend;
		Reason = reason;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("BillNo", BillNo);
		map.put("IsSuspend", IsSuspend);
		map.put("Reason", Reason);
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke("SuspendService", map, mContext);
		} catch (Exception e) {
			// The message is kept rather than notified here, so the failure is reported from
			// onPostExecute. The null return tells onPostExecute to take that path.
			errMsg = e.getMessage();
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String msg = "";
			if (result != null) {
				msg = result.getProperty(0).toString();
				Log.i("SuspendServiceAsync", msg);
			} else {
				FailedListenerSource.notifyEvent(errMsg);
				return;
			}
			// A non-null reply whose first property is empty fires neither listener.
			if (!TextUtils.isEmpty(msg)) {
				try {
					ResponseResult rs = XmlHelper
							.deResponseResultSerialize(msg);
					if (rs.isSuccess()) {
						OkListenerSource.notifyEvent(IsSuspend);
					} else {
						FailedListenerSource.notifyEvent(rs.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception ex) {
			FailedListenerSource.notifyEvent(ex.toString());
		}
	}
}
