/*
 * Calls the "GetTimeMachine" service after a fixed two-second pause. It hands the unwrapped reply
 * text to OkListenerSource, or an error message to FailedListenerSource. The background step
 * stores any call error in errMsg, and onPostExecute reads it on the UI thread when the reply is
 * null.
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

public class GetTimeMachineAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	/**
	 * Written by doInBackground when Invoke throws and read by onPostExecute. AsyncTask makes the
	 * background write visible to the UI-thread callback.
	 */
	private String errMsg;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public GetTimeMachineAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		try {
			// The 2000 ms delay runs before every call. An interrupt is only printed, and the call
			// still goes ahead.
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		SoapObject soapObject = null;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber"));
		hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,
				"UserID"));
		try {
			soapObject = ServiceHelper.Invoke("GetTimeMachine", hashMap,
					mContext);

		} catch (Exception e) {
			if (e != null) {
				errMsg = e.getMessage();
			}
		}

		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String json = "";
			if (result != null) {
				json = result.getProperty(0).toString();
			} else {
				// errMsg is still null here when Invoke returned null without throwing, so
				// listeners can receive a null message.
				this.FailedListenerSource.notifyEvent(errMsg);
			}
			if (!TextUtils.isEmpty(json)) {
				Log.i("GetTimeMachineAsync",json);
				ResponseResult responseResult = null;
				try {
					responseResult = XmlHelper.deResponseResultSerialize(json);
					if (responseResult.isSuccess()) {
						Log.i("GetTimeMachineAsync",responseResult.toString());
						// The success payload is the ResponseResult's string form, the same text
						// logged just above.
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
