/*
 * Fetches the family members of one customer through the remote GetFamilyMembers operation and
 * reports the result to two listener sources. The customer id is sent as Value with DbName and
 * UserID from stored config. A throwing call keeps its message in errMsg, and onPostExecute sends
 * it on the UI thread. A reply's first property is logged, deserialized into a ResponseResult and
 * routed to OkListenerSource or FailedListenerSource.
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

/**
 * 获取家庭成员AsyncTask类
 * 
 */
public class GetFamilyMembersAsync extends AsyncTask<Void, Void, SoapObject> {

	public ListenerSource OkListenerSource; // 请求成功监听源
	public ListenerSource FailedListenerSource; // 请求失败监听源
	private Context mContext; // 上下文环境对象
	private int customerID;
	/**
	 * Only written on a failed call; AsyncTask makes the background write visible to
	 * onPostExecute.
	 */
	private String errMsg;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public GetFamilyMembersAsync(Context context, int id) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		customerID = id;
	}

	/**
	 * @Description: 子线程中执行的耗时任务
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject so = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		params.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The customer id goes out under the generic key Value; zero or negative ids are not
		// checked.
		params.put("Value", customerID);

		try {
			so = ServiceHelper.Invoke("GetFamilyMembers", params, mContext);
		} catch (Exception e) {
			so = null;
			// Kept for onPostExecute, which reports it on the UI thread.
			errMsg = e.getMessage();
		}
		return so;
	}

	/**
	 * @Description: doInBackground返回时触发，换句话说，就是doInBackground执行完后触发
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(SoapObject result) {
		// If Invoke returned null without throwing, errMsg is still null and the failure listener
		// receives null.
		try {
			String data = "";
			if (result != null) {
				data = result.getProperty(0).toString();
			} else {
				// A failed call: data stays empty, so no second event follows.
				FailedListenerSource.notifyEvent(errMsg);
			}

			// No listener hears of a reply whose first property is empty.
			if (!TextUtils.isEmpty(data)) {
				Log.i("GetFamilyMembersAsync", data);
				try {
					ResponseResult resp = XmlHelper
							.deResponseResultSerialize(data);
					if (resp.isSuccess()) {
						// 通知接收到服务端数据
						OkListenerSource.notifyEvent(resp.toString());
					} else {
						// 通知接收服务端出错
						FailedListenerSource.notifyEvent(resp.getErrorMessage());
					}
				} catch (Exception e) {
					// Parse errors are reported as e.toString(), with the exception class.
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Errors from reading the reply, such as a missing property 0, are sent here.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
