/*
 * Fetches one email's content through the GetEmailContent SOAP call, taking the message id as the
 * first execute argument. doInBackground sends the stored database and user settings plus
 * mIsHasContent. onPostExecute unwraps the first reply property into a ResponseResult. A
 * successful result goes to OkListenerSource with its string form stored as the tag; an
 * unsuccessful one sends its error message to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadEmailContent extends AsyncTask<Integer, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	private Context mContext;
	public boolean mIsHasContent;

	public DownloadEmailContent(Context context, boolean isHasContent) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mIsHasContent = isHasContent;
	}

	@Override
	protected SoapObject doInBackground(Integer... params) {
		// execute must be given at least one Integer; with none, this index throws.
		int emailID = params[0];
		SoapObject result = null;
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		properties.put("MessageID", emailID);
		properties.put(Config.ISHASCONTENT, mIsHasContent);
		try {
			result = ServiceHelper.Invoke("GetEmailContent", properties,
					mContext);
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject soapObject) {
		String resultString;
		try {
			resultString = "";
			if (soapObject != null) {
				resultString = soapObject.getProperty(0).toString();
			}
			// A null reply or an empty first property returns without notifying anyone.
			if (TextUtils.isEmpty(resultString)) {
				return;
			}
		} catch (Exception e) {
			if (FailedListenerSource != null) {

				FailedListenerSource.notifyEvent(e.toString());
			}
			return;
		}
		try {
			ResponseResult responseResult = XmlHelper
					.deResponseResultSerialize(resultString);
			// A null ResponseResult is dropped without an event.
			if (OkListenerSource != null && responseResult != null) {

				String xml = responseResult.toString();
				boolean isSuccess = responseResult.isSuccess();
				if (isSuccess) {
					// A success with no payload is still delivered on OkListenerSource, but it is
					// marked unsuccessful with an error message and a null tag, so listeners must
					// check isSuccess.
					if (xml == null) {
						responseResult.setSuccess(false);
						responseResult.setErrorMessage("没有内容哦!");
					}
					responseResult.setTag(xml);
					OkListenerSource.notifyEvent(responseResult);
				} else {
					FailedListenerSource.notifyEvent(responseResult
							.getErrorMessage());
				}
			}

		} catch (Exception e) {
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(e.toString());
			}
		}

	}


}
