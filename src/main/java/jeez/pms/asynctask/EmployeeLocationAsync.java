/*
 * Sends a caller-supplied Value string to the EMPLOYEELOCATION service on an AsyncTask worker
 * thread and reports the outcome. On success OkListenerSource gets the result's string payload. A
 * server-side failure or parse error gives FailedListenerSource a message. A null reply produces
 * no event unless the call itself threw.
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

public class EmployeeLocationAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	public ListenerSource OkListenerSource;// 实现事件的类
	public ListenerSource FailedListenerSource;
	private String mValue;
	public EmployeeLocationAsync(Context context,String value) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mValue=value;
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject so = null;

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		param.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		param.put("Value", mValue);
		try {
			so = ServiceHelper.Invoke(Config.EMPLOYEELOCATION, param, mContext);
		} catch (Exception e) {
			// Reported on the worker thread; the null return then yields no further event.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			// Starting from an empty string lets a null reply fall through the emptiness check
			// below without any notification.
			String xml ="";
			if (result!=null){
				xml = result.getProperty(0).toString();
			}
	
			if (!TextUtils.isEmpty(xml)) {
				try {
					ResponseResult dataResult = XmlHelper
							.deResponseResultSerialize(xml);
	
					if (dataResult.isSuccess()) {
						OkListenerSource.notifyEvent(dataResult.toString());
					} 
					else {
						FailedListenerSource.notifyEvent(dataResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// The outer handler catches errors raised while reading the reply's first property,
			// reporting them the same way as parse errors.
			FailedListenerSource.notifyEvent(e.toString());
		}

	}
}
