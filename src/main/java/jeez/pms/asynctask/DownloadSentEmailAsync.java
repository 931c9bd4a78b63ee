/*
 * Fetches the configured user's sent mailbox from the SOAP service on a background thread and
 * hands the result to listeners on the UI thread. doInBackground reads the database name and user
 * ID from the stored config, invokes the service with MessageID 0, and keeps any exception in
 * mError. onPostExecute then either reports that error or passes the first property of the reply
 * to parsexml. parsexml turns the XML into Email objects and notifies OkListenerSource or
 * FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Email;
import jeez.pms.bean.Emails;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadSentEmailAsync extends AsyncTask<Void, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;
	private Exception mError;

	public DownloadSentEmailAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject soapRpc = null;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		parameters.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		parameters.put("MessageID", 0);
		try {
			soapRpc = ServiceHelper.Invoke(Config.GETSENDEMAILBOX, parameters, mContext);
		} catch (Exception e) {
			// The result stays null, and onPostExecute notifies Failed listeners on the main thread.
			mError = e;
		}
		return soapRpc;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String strResult = result.getProperty(0).toString();
			parsexml(strResult);
		} else if (mError != null) {
			FailedListenerSource.notifyEvent(mError.getMessage());
		}
	}

	/**
	 * Ok listeners receive null, not an empty list, when the reply holds no emails; if the email
	 * XML deserializes to null, no listener fires at all.
	 */
	private void parsexml(String strResult) {
		if (!TextUtils.isEmpty(strResult)) {
			try {
				ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strResult);
				// A response that is not a success goes to the failure listeners with its message.
				if (responseResult.isSuccess()) {
					String tag = responseResult.toString();
					if (!TextUtils.isEmpty(tag)) {
						Emails emails = XmlHelper.deEmailSerialize(tag);
						if (emails != null) {
							List<Email> list = emails.getList();
							if (list == null || list.size() <= 0) {
								if (OkListenerSource != null)
									OkListenerSource.notifyEvent(null);
							} else {
								if (OkListenerSource != null)
									OkListenerSource.notifyEvent(list);
							}

						}

					} else {
						if (OkListenerSource != null)
							OkListenerSource.notifyEvent(null);
					}
				} else if (FailedListenerSource != null) {
					FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
				}
			} catch (Exception e) {
				// Parse errors are reported with e.toString(), which includes the exception class,
				// unlike the getMessage() text sent for a failed request.
				if (FailedListenerSource != null)
					FailedListenerSource.notifyEvent(e.toString());
			}

		}
	}

}
