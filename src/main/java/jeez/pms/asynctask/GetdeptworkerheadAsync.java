/*
 * Calls Config.GETEMPLOYEESHEADBYID with one employee ID string, plus the configured database
 * number and user ID. An exception from the call is kept in the error field and reported to
 * failListenerSource when onPostExecute runs. Any non-empty reply is decoded and passed to
 * listenerSource as a ResponseResult tagged with its own string form. A null string form marks
 * that result failed.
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

public class GetdeptworkerheadAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;
	/**
	 * Sent as a String under Value, unlike the int values sent by GetdeptworkerAsync.
	 */
	private String Employeeid;
	/**
	 * Set only when Invoke throws; it stays null on a successful call.
	 */
	private Exception error;
	public GetdeptworkerheadAsync(Context cxt,String Employeeid) {
		_cxt = cxt;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
		this.Employeeid = Employeeid;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		params1.put("DbName",
				CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		params1.put("UserID",
				CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		params1.put("Value", Employeeid);
		SoapObject response = null;

		try {
			response = ServiceHelper.Invoke(Config.GETEMPLOYEESHEADBYID,
					params1, _cxt);
		} catch (Exception e) {
			error = e;
		} finally {
			return response;

		}
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// Checked first so a call failure is reported; result is then null, and nothing else
		// fires.
		if (null != error) {
			failListenerSource.notifyEvent(error.getMessage());
		}
		if (null != result) {
			String xml = result.getProperty(0).toString();
			Log.i("xml",xml);
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult res = null;
				try {
					res = XmlHelper.deResponseResultSerialize(xml);
					if (null != listenerSource&&res!=null) {
						String result2 =res.toString();
						// The log call is skipped for a null string form; in that case the result
						// is marked failed and the tag is null.
						if (result2 != null)
							Log.i("hxml",result2);
						if(result2==null)
							res.setSuccess(false);
						res.setTag(result2);
						listenerSource.notifyEvent(res);
					}

				} catch (Exception ex) {
					if (null != listenerSource) {
						// res is null here when deserialization threw, so the listener can receive
						// null.
						listenerSource.notifyEvent(res);
					}

				}
			}

		}
		super.onPostExecute(result);
	}

}
