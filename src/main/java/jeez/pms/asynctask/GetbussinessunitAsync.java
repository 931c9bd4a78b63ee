/*
 * Requests the related organisations and groups from Config.GETRELATEDORGANDGROUP for the
 * configured database and user. An invoke exception is not reported from doInBackground. It is
 * stored in _failed and _failMessage and delivered to failListenerSource at the start of
 * onPostExecute. A non-empty reply is decoded into a ResponseResult, tagged with its own string
 * form and passed to listenerSource.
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

public class GetbussinessunitAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground has returned.
	 */
	private boolean _failed;
	private String _failMessage;

	public GetbussinessunitAsync(Context cxt) {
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
			response = ServiceHelper.Invoke(Config.GETRELATEDORGANDGROUP,
					params1, _cxt);
		} catch (Exception e) {
			_failed = true;
			_failMessage = e.getMessage();
		} finally {
			return response;

		}
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// A failed call also leaves result null, so in that case only the fail listener fires.
		if (_failed) {
			failListenerSource.notifyEvent(_failMessage);
		}
		if (null != result) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult res = null;
				try {
					res = XmlHelper.deResponseResultSerialize(xml);
					if (null != listenerSource&&res!=null) {
						String result2 =res.toString();
						// A null string form marks the result failed but sets no error message,
						// and the tag is then null.
						if(result2==null)
							res.setSuccess(false);
						res.setTag(result2);
						listenerSource.notifyEvent(res);
					}

				} catch (Exception ex) {
					// res is still null when deserialization itself threw, so the listener can
					// receive null here.
					if (null != listenerSource) {
						listenerSource.notifyEvent(res);
					}

				}
			}

		}
		super.onPostExecute(result);
	}

}
