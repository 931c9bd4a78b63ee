/*
 * Calls the UPDATEOUTWORKENDTIME service with a record ID, latitude, longitude and work log, then
 * reports the outcome on the UI thread. doInBackground builds the request, adding the configured
 * database number and user ID, and keeps a call failure's message in errMsg. onPostExecute parses
 * the reply's first property into a ResponseResult. It fires OkListenerSource with that result's
 * string form, or FailedListenerSource with an error message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class UpdateOutWorkEndTimeAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private int mID;
	private double mLatitude;
	private double mLongitude;
	private String mWorkLog;
	private String errMsg;
	private static final String tag = "UpdateOutWorkEndTimeAsync";
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public UpdateOutWorkEndTimeAsync(Context context, int id, double latitude,
			double longitude, String workLog) {
		this.mContext = context;
		this.mID = id;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mWorkLog = workLog;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The record ID goes under the generic key Value as an int.
		map.put("Value", mID);
		// Coordinates are sent as strings built by String.valueOf, so 22.5 becomes "22.5".
		map.put("Latitude", String.valueOf(mLatitude));
		map.put("Longitude", String.valueOf(mLongitude));
		map.put("WorkItem", mWorkLog);
		Log.e("", map.toString());
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke(Config.UPDATEOUTWORKENDTIME, map,
					mContext);
		} catch (Exception e) {
			// A call failure is kept here and null is returned. onPostExecute reports it once,
			// on the UI thread.
			errMsg = e.getMessage();
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// A non-null reply is parsed and exactly one listener fires, chosen by isSuccess or by a
		// parse exception. On a null result the stored errMsg is forwarded, which is null if no
		// exception was caught.
		if (result != null) {
			String temp = result.getProperty(0).toString();
			Log.e("endxml", temp);
			ResponseResult rs;
			try {
				rs = XmlHelper.deResponseResultSerialize(temp);
				Log.e(tag, "response:tag=" + rs.toString());
				if (rs.isSuccess()) {
					OkListenerSource.notifyEvent(rs.toString());
				} else {
					FailedListenerSource.notifyEvent(rs.getErrorMessage());
				}
			} catch (Exception e) {
				FailedListenerSource.notifyEvent(e.getMessage());
			}
		} else {
			FailedListenerSource.notifyEvent(errMsg);
		}
	}

}
