/*
 * Fetches the Tiaoxiu application list from the SOAP service with MaxMessageId 0 and delivers it
 * to listeners. doInBackground builds the request from the stored database name and user ID.
 * onPostExecute passes the first property of a non-null reply to parsexml on the UI thread, which
 * notifies OkListenerSource with the list or FailedListenerSource with an error text.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.TiaoXius;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadTiaoxiuSQAsync extends AsyncTask<Void, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;

	public DownloadTiaoxiuSQAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject soapRpc = null;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		parameters.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		parameters.put("MaxMessageId", 0);
		try {
			soapRpc = ServiceHelper.Invoke(Config.GETTIAOXIUSQ,
					parameters, mContext);
		} catch (Exception e) {
			// Reported on the worker thread; the null result then leaves onPostExecute silent.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return soapRpc;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String strResult = result.getProperty(0).toString();
			parsexml(strResult);
		}
	}

	private void parsexml(String strResult) {
		if (!TextUtils.isEmpty(strResult)) {
			try {
				ResponseResult responseResult = XmlHelper
						.deResponseResultSerialize(strResult);
				if (responseResult.isSuccess()) {
					String tag = responseResult.toString();
					// An empty response string notifies no listener.
					if (!TextUtils.isEmpty(tag)) {
						TiaoXius tiaoxiuRecords = XmlHelper
								.deTiaoXiusSerialize(tag);
						// Stays null when the records XML deserializes to null, and Ok listeners
						// then get that null; the raw List type gives receivers no element type.
						List list = null;
						if (tiaoxiuRecords != null)
							list = tiaoxiuRecords.getTiaoXius();

						OkListenerSource.notifyEvent(list);

					}
				} else {
					FailedListenerSource.notifyEvent(responseResult
							.getErrorMessage());
				}
			} catch (Exception e) {
				// Deserialization errors are sent as e.toString().
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
