/*
 * Queries the SOAP operation "QueryTollFeeCanPay" for one customer ID and reports the reply
 * through an ok and a failed listener. doInBackground sends the configured DbNumber and UserID
 * with CustomerID; a thrown call notifies FailedListenerSource with its message and returns null.
 * onPostExecute deserializes the reply's first property only to check isSuccess. On success the ok
 * listener gets the raw reply XML, which it must parse itself; on failure the failed listener gets
 * the error message.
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

public class QueryTollFeeCanPayAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private int customerID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public QueryTollFeeCanPayAsync(Context context, int customerID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.customerID = customerID;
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
		properties.put("CustomerID", customerID);
		// 调用服务
		try {
			result = ServiceHelper.Invoke("QueryTollFeeCanPay", properties,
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
			// An empty starting value lets a null result skip the parse with no second
			// notification.
			String xml = "";
			if(result!=null)
			{
				xml=result.getProperty(0).toString();
			}
			if (!TextUtils.isEmpty(xml)) {
				Log.i("QueryTollFeeCanPay", xml);
				try {
					mResponseResult = XmlHelper
							.deResponseResultSerialize(xml);
					if (mResponseResult.isSuccess()) {
						// The raw XML is passed on rather than mResponseResult.toString().
						OkListenerSource.notifyEvent(xml);
					} else {
						FailedListenerSource.notifyEvent(mResponseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Covers exceptions from reading the reply's first property.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
