/*
 * Fetches workflow data from the "GetWfWorkflow" service for one ID and reports it through two
 * listener sources. The background step sends the database number, the user ID and the ID as
 * "EntityID". onPostExecute unwraps the first reply property as a ResponseResult. On success it
 * passes the result's string form to OkListenerSource; otherwise FailedListenerSource gets the
 * server error message or the exception text.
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

//获取工作流

public class GetWfWorkflowAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	/**
	 * Sent to the service under the key "EntityID".
	 */
	private int customerID;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public GetWfWorkflowAsync(Context context,int customerID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.customerID = customerID;
		
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject soapObject = null;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber"));
		hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,
				"UserID"));
		hashMap.put("EntityID", customerID);
		try {
			soapObject = ServiceHelper.Invoke("GetWfWorkflow", hashMap,
					mContext);
		} catch (Exception e) {
			// Notified on the worker thread. The null reply then makes onPostExecute skip both
			// sources.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String json = "";
			if (result != null) {
				json = result.getProperty(0).toString();
			}
			// An empty or missing reply produces no event at all.
			if (!TextUtils.isEmpty(json)) {
				Log.i("GetWfWorkflow", json);
				ResponseResult responseResult = null;
				try {
					responseResult = XmlHelper.deResponseResultSerialize(json);
					if (responseResult.isSuccess()) {
						OkListenerSource.notifyEvent(responseResult.toString());
					} else {
						FailedListenerSource.notifyEvent(responseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
