/*
 * Fetches the employee list from Config.GETEMPLOYEELIST2 for the configured database and user,
 * then hands the decoded ResponseResult to listenerSource with its string form stored as the tag.
 * A null string form turns the result into a failure with a fixed message. A decode exception
 * turns it into a failure carrying the exception message. So receivers of listenerSource judge the
 * outcome by isSuccess, while failListenerSource hears only about exceptions from the service call
 * itself.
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

public class GetWorkerAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;

	public GetWorkerAsync(Context cxt) {
		_cxt = cxt;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();

	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		params1.put("DbName",
				CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		params1.put("UserID",
				CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		SoapObject response = null;

		try {
			response = ServiceHelper.Invoke(Config.GETEMPLOYEELIST2,
					params1, _cxt);
		} catch (Exception e) {
			// After this message the finally block returns null, so onPostExecute sends nothing
			// further.
			failListenerSource.notifyEvent(e.getMessage());
		} finally {
			return response;

		}
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (null != result) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				Log.i("wxml",xml);
				ResponseResult res = null;
				try {
					res = XmlHelper.deResponseResultSerialize(xml);
					if (null != listenerSource&&res!=null) {
						String result2 =res.toString();
						Log.i("xml",result2);
						// A null string form leaves nothing to hand on, so the result is marked
						// failed with a fixed message but is still delivered.
						if(result2==null) {
							res.setSuccess(false);
							res.setErrorMessage("没有要下载的数据哦!");
						}
						// Listeners read the payload from the tag; it is null in the failed case
						// above.
						res.setTag(result2);
						listenerSource.notifyEvent(res);
					}

				} catch (Exception ex) {
					if (null != listenerSource) {
						// If deserialization threw, the listener receives a failed result instead.
						if (res == null) {
							res = new ResponseResult();
						}
						res.setSuccess(false);
						res.setErrorMessage(ex.getMessage());
						listenerSource.notifyEvent(res);
					}

				}
			}

		}
		super.onPostExecute(result);
	}


}
