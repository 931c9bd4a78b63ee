/*
 * Asks the "GetTypeByEntity" service about one entity ID and reports the result through two
 * listener sources. The background step sends the database number, the user ID and the entity ID,
 * and keeps any call error in errMsg. onPostExecute unwraps the first reply property as a
 * ResponseResult. On success it passes the result's string form to OkListenerSource; otherwise
 * FailedListenerSource gets the server's error message or the exception text.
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

public class GetTypeByEntityAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private String errMsg;
	private int EntityID;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public GetTypeByEntityAsync(Context context, int mEntityID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.EntityID = mEntityID;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject soapObject = null;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber"));
		hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,
				"UserID"));
		hashMap.put("EntityID", this.EntityID);
		// Logs the full request map, including the user ID, before the call.
		Log.i("GetTypeByEntityAsync",hashMap.toString());
		try {
			soapObject = ServiceHelper.Invoke("GetTypeByEntity", hashMap,
					mContext);
		} catch (Exception e) {
			errMsg = e.getMessage();
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String json = "";
			if (result != null) {
				json = result.getProperty(0).toString();
				Log.i("GetTypeByEntityAsync", json);
			} else {
				// Fired with errMsg, which stays null when the call returned null without an
				// exception. json stays empty, so nothing else fires.
				this.FailedListenerSource.notifyEvent(errMsg);
			}
			if (!TextUtils.isEmpty(json)) {
				try {
					ResponseResult responseResult = XmlHelper
							.deResponseResultSerialize(json);
					if (responseResult.isSuccess()) {
						OkListenerSource.notifyEvent(responseResult.toString());
					} else {
						this.FailedListenerSource.notifyEvent(responseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					this.FailedListenerSource.notifyEvent(e.toString());					
				}
			}
		} catch (Exception e) {
			this.FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
