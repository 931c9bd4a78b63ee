/*
 * Asks the GetEmails SOAP service for the current user's emails off the main thread and hands the
 * parsed list to listeners. doInBackground builds the request from stored config plus the
 * constructor's flag and id. onPostExecute takes the first property of the reply and passes it to
 * parsexml, which unwraps a ResponseResult and then an Emails list. Callers attach to
 * OkListenerSource for a List of Email and to FailedListenerSource for an error string; a failed
 * call fires the latter from the background thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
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

public class DownloadEmailAsync extends AsyncTask<Void, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	
	private Context mContext;
	private boolean mIsNoReaded;
	/**
	 * Sent to the service under the key MaxMessageId.
	 */
	private int mMinID;
	
	public DownloadEmailAsync(Context context,boolean isNoReaded,int minID) {
		mContext = context;
		
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		
		mIsNoReaded = isNoReaded;
		mMinID = minID;
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		properties.put("MaxMessageId", mMinID);
		properties.put(Config.ISNOREADED, mIsNoReaded);				
		try {
			// On an exception result stays null, so onPostExecute does nothing further.
			result = ServiceHelper.Invoke("GetEmails", properties,mContext);
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(SoapObject soapObject) {
		if (soapObject != null) {
			String xmlString = soapObject.getProperty(0).toString();
			parsexml(xmlString);
		}
	}
	
	private void parsexml(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				ResponseResult responseResult = XmlHelper
						.deResponseResultSerialize(result);
				boolean isSuccess = responseResult.isSuccess();
				// An unsuccessful ResponseResult raises no event on either listener.
				if (isSuccess) {
					String xml = responseResult.toString();
					List<Email> emaillist = new ArrayList<Email>();
					if (!TextUtils.isEmpty(xml)) {
						Emails emails = XmlHelper.deEmailSerialize(xml);
						if (emails != null) {
							emaillist = emails.getList();
							// A non-empty payload that yields no emails raises no event, unlike an
							// empty payload, which reports an empty list below.
							if (emaillist != null && emaillist.size() > 0) {
								if (OkListenerSource != null) {
									OkListenerSource.notifyEvent(emaillist);
								}
							}
						}
					} else {

						if (OkListenerSource != null) {
							OkListenerSource.notifyEvent(emaillist);
						}
					}

				}

			} catch (Exception e) {
				if (FailedListenerSource != null) {

					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		}
	}	
}
