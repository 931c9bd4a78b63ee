/*
 * Looks up employees through Config.GETEMPLOYEEBYID by an ID and a type, sent as integers next to
 * the configured database and user. The decoded ResponseResult goes to listenerSource tagged with
 * its own string form. A null string form makes it a failed result with a fixed message. Invoke
 * exceptions go to failListenerSource as their message, and the resulting null reply then ends
 * onPostExecute without a further notification.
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

public class GetdeptworkerAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;
	private int ID;
	private int Type;
	
	/**
	 * id and type are sent unchanged as the Value and Type request parameters.
	 */
	public GetdeptworkerAsync(Context cxt, int id, int type) {
		_cxt = cxt;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
		ID=id;
		Type = type;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		params1.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		params1.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		params1.put("Value", ID);
		params1.put("Type", Type);
		SoapObject response = null;

		try {
			response = ServiceHelper.Invoke(Config.GETEMPLOYEEBYID,
					params1, _cxt);
		} catch (Exception e) {
			// The finally block then returns null, which onPostExecute ignores.
			failListenerSource.notifyEvent(e.getMessage());
		} finally {
			return response;

		}
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (null != result) {
			String xml = result.getProperty(0).toString();
			Log.i("xml", xml);
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult res = null;
				try {
					res = XmlHelper.deResponseResultSerialize(xml);
					if (null != listenerSource&&res!=null) {
						String result2 =res.toString();
						// String.valueOf keeps a null result2 from reaching Log.i directly, since
						// result2 can be null here.
						Log.i("xml",String.valueOf(result2));
						if(result2==null) {
							res.setSuccess(false);
							res.setErrorMessage("没有要下载的数据哦!");
						}
						res.setTag(result2);
						listenerSource.notifyEvent(res);
					}

				} catch (Exception ex) {
					// res is null when deserialization threw, so the listener may get null; if a
					// later step threw, it gets the parsed result.
					if (null != listenerSource) {
						listenerSource.notifyEvent(res);
					}

				}
			}

		}
		super.onPostExecute(result);
	}
}
