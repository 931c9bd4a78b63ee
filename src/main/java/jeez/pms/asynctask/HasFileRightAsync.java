/*
 * Calls the remote operation named by Config.HASFILERIGHT for one ID and reports the outcome
 * through two listeners. doInBackground sends the configured DbNumber and UserID, with the ID as
 * Value. If the call throws, FailedListenerSource is notified with the exception message from the
 * background thread and null is returned. onPostExecute deserializes the reply's first property
 * into a ResponseResult. On success it sends the result's toString() to OkListenerSource;
 * otherwise FailedListenerSource gets the error message or an exception's text.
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

public class HasFileRightAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private int mID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public HasFileRightAsync(Context context, int ID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mID = ID;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		// 定义变量保存服务的值
		SoapObject result = null;

		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(
				mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The ID is sent as an int under the generic key Value.
		properties.put("Value", mID);

		// 调用服务
		try {
			result = ServiceHelper.Invoke(Config.HASFILERIGHT, properties,
					mContext);
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
			result = null;
		}

		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult mResponseResult;
		try {
			// Starting from an empty string lets a null result skip the isEmpty block, so a
			// failure already reported in doInBackground is not reported twice.
			String xml = "";
			if (result != null) {
				xml = result.getProperty(0).toString();
			}

			if (!TextUtils.isEmpty(xml)) {
				try {
					mResponseResult = XmlHelper.deResponseResultSerialize(xml);
					// A null mResponseResult goes to the else branch, whose getErrorMessage call
					// throws; the inner catch then reports that exception's message.
					if (OkListenerSource != null && mResponseResult != null
							&& mResponseResult.isSuccess()) {
						String resultString = mResponseResult.toString();
						OkListenerSource.notifyEvent(resultString);
					} else {
						FailedListenerSource.notifyEvent(mResponseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}
		} catch (Exception e) {
			// The outer catch covers exceptions from reading the reply's first property.
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
