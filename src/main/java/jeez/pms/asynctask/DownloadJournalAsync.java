/*
 * Fetches log entries with "GetLogs" in an AsyncTask. The request is made in the background, and
 * the reply is parsed into a ResponseResult on the UI thread. That result is passed to
 * listenerSource with its own string form stored as its tag.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadJournalAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context _cxt;

	/***
	 * 当获取到数据时调用
	 */
	public ListenerSource listenerSource;
	/**
	 * Fired only when the service call throws, and from the background thread.
	 */
	public ListenerSource failListenerSource;

	public DownloadJournalAsync(Context context) {
		this._cxt = context;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject so = null;
		HashMap<String, Object> props = new HashMap<String, Object>();
		String dbName = CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber");
		int userId = CommonHelper.getConfigSingleIntKey(_cxt, "UserID");
		props.put("DbName", dbName);
		props.put("UserID", userId);
		// TODO:取最大的id
		props.put("MaxMessageId", 0);
		try {
			so = ServiceHelper.Invoke("GetLogs", props, _cxt);
		} catch (Exception ex) {
			// so stays null, so onPostExecute skips all parsing and listenerSource is not fired.
			failListenerSource.notifyEvent(ex.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String res = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(res)) {
				ResponseResult resRs = null;
				try {
					resRs = XmlHelper.deResponseResultSerialize(res);
					// A null parse result fires nothing.
					if (listenerSource != null && resRs != null) {
						String xml = resRs.toString();
						// A null string form marks the result unsuccessful with a message but
						// still delivers it.
						if (xml == null) {
							resRs.setSuccess(false);
							resRs.setErrorMessage("没有要下载的数据哦!");
						}
						resRs.setTag(xml);
						listenerSource.notifyEvent(resRs);
					}
				} catch (Exception ex) {
					if (listenerSource != null) {
						// On a parse exception the success listener is fired, not the failure one,
						// and it receives null if deserializing threw.
						listenerSource.notifyEvent(resRs);
					}
				}

			}
		}
		super.onPostExecute(result);
	}

}
