/*
 * Fetches warehouse schemes and warehouses for the current user from the
 * GETWHCHECKSCHEMEANDWAREHOUSE service, sending only DbName and UserID, on an AsyncTask worker
 * thread. The first property of the reply is unwrapped into a ResponseResult. A successful
 * non-empty payload is parsed into a Gson JsonElement for OkListenerSource. Failures reaching
 * parsexml send text to FailedListenerSource, and a null reply or empty XML sends nothing.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/** 获取仓库方案 */
public class DownloadWhCheckSchemaAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public DownloadWhCheckSchemaAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject so = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		param.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		try {
			so = ServiceHelper.Invoke(Config.GETWHCHECKSCHEMEANDWAREHOUSE,
					param, mContext);
		} catch (Exception e) {
			// Reported on the worker thread; the null return then leaves onPostExecute silent.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			Object obj = result.getProperty(0);
			String xml = obj.toString();
			parsexml(xml);
		}
	}

	private void parsexml(String xml) {
		if (!TextUtils.isEmpty(xml)) {
			try {
				ResponseResult dataResult = XmlHelper
						.deResponseResultSerialize(xml);
				boolean isSuccess = dataResult.isSuccess();
				if (isSuccess) {
					String value = dataResult.toString();
					// Success with an empty payload is routed to FailedListenerSource with the
					// server's error message.
					if (!TextUtils.isEmpty(value)) {
						Log.i("wj", value);
						JsonElement jsondt = new JsonParser().parse(value);
						OkListenerSource.notifyEvent(jsondt);
					} else {
						FailedListenerSource.notifyEvent(dataResult
								.getErrorMessage());
					}
				} else {
					FailedListenerSource.notifyEvent(dataResult
							.getErrorMessage());
				}
			} catch (Exception e) {
				// Catches both deserialization and JSON parse errors and reports the exception
				// text.
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
