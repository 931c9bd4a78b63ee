package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Tree;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * Fetches the service large types for one id and reports them to Ok listeners as a List<Tree>.
 */
public class DownloadServiceLargeTypeAsync extends
		AsyncTask<Void, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;
	public int id;
	private String errMsg;

	public DownloadServiceLargeTypeAsync(Context context, int id) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.id = id;
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject soapRpc = null;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		parameters.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The constructor's id is sent under the key "Value".
		parameters.put("Value", id);
		try {
			soapRpc = ServiceHelper.Invoke(
					Config.GETNEWSERVICELARGETYPE, parameters, mContext);
		} catch (Exception e) {
			// Kept for onPostExecute, which reports it on the UI thread.
			errMsg = e.getMessage();
		}
		return soapRpc;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			// A null result is turned into an empty string, so the one emptiness check covers both
			// cases.
			String strResult = "";
			if (result != null) {
				strResult = result.getProperty(0).toString();
			} else {
				// A failed call: strResult stays empty, so no second event follows.
				FailedListenerSource.notifyEvent(errMsg);
			}

			if (!TextUtils.isEmpty(strResult)) {

				try {
					ResponseResult responseResult = XmlHelper
							.deResponseResultSerialize(strResult);

						// If the response deserializes to null, or there is no Ok listener, the
						// method returns without notifying anyone. A failed response reports the
						// server's error message instead of being parsed as trees.
						if (OkListenerSource == null || responseResult == null)
							return;
						if (!responseResult.isSuccess()) {
							FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
							return;
						}
						String responseResultStr = responseResult.toString();
						List<Tree> trees = XmlHelper
								.deTreesSerialize(responseResultStr).getTrees();

						OkListenerSource.notifyEvent(trees);
					
				} catch (Exception e) {
					// Parse errors, including a null tree container, are reported with getMessage.
					// The outer catch reports with toString instead.
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}
		} catch (Exception e) {
			if (FailedListenerSource != null)
				FailedListenerSource.notifyEvent(e.toString());
		}

	}

}
