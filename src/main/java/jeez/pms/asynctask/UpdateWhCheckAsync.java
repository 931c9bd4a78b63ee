/*
 * Sends a value for the record with the given ID to the UPDATEINVENTORY service in the background
 * and reports the parsed reply to the ok or failed listeners. The request carries the configured
 * database number and user ID plus Value and ID. onPostExecute reads the reply's first property
 * and parses it as a ResponseResult. It sends the result's string form on success, or its error
 * message on failure.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class UpdateWhCheckAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private int ID;
	private String mValue;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public UpdateWhCheckAsync(Context context, int id, String value) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		ID = id;
		mValue = value;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("Value", mValue);
		map.put("ID", ID);
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke(Config.UPDATEINVENTORY, map,
					mContext);
		} catch (Exception e) {
			// Failures are reported from the background thread here. The null return then leaves
			// temp empty, so onPostExecute adds no second event.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String temp = "";
			if (result != null) {
				temp = result.getProperty(0).toString();

			}
			// A non-null reply whose first property is empty also fires nothing.
			if (!TextUtils.isEmpty(temp)) {
				Log.i("wj", temp);
				try {
					ResponseResult rs = XmlHelper
							.deResponseResultSerialize(temp);
					if (rs.isSuccess()) {
						OkListenerSource.notifyEvent(rs.toString());
					} else {
						FailedListenerSource.notifyEvent(rs.getErrorMessage());
					}
				} catch (Exception ex) {
					FailedListenerSource.notifyEvent(ex.toString());
				}
			}
		} catch (Exception ex) {
			FailedListenerSource.notifyEvent(ex.toString());
		}
	}

}
