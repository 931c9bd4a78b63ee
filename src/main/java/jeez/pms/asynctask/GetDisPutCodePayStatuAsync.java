/*
 * Queries scan-payment status by customer-service bill number through the remote
 * QueryWftScanPayByCusSrv operation and reports the result through two listener sources. After the
 * caller registers listeners and executes the task, doInBackground sends DbName, UserID and the
 * bill number. onPostExecute deserializes the first reply property into a ResponseResult and
 * routes it by its success flag: the string form goes to OkListenerSource and the error message
 * goes to FailedListenerSource.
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
 * 根据客服工单号查询扫码支付状态AsyncTask类
 * 
 */
public class GetDisPutCodePayStatuAsync extends AsyncTask<Void, Void, SoapObject> {

	/**
	 * Listeners should be attached before execute, because a failing call notifies from within
	 * doInBackground.
	 */
	public ListenerSource OkListenerSource; // 请求成功监听源
	public ListenerSource FailedListenerSource; // 请求失败监听源
	private Context mContext; // 上下文环境对象
	private String BillNO; // 查询支付状态单号

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public GetDisPutCodePayStatuAsync(Context context, String billNO) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		BillNO = billNO;
	}

	/**
	 * @Description: 子线程中执行的耗时任务
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected SoapObject doInBackground(Void... arg0) {
		// The request map is rebuilt on each run; the service reads the bill number under the key
		// CustomerServiceBillNo, not OrderNo.
		SoapObject so = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		params.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		params.put("CustomerServiceBillNo", BillNO);

		try {
			so = ServiceHelper.Invoke("QueryWftScanPayByCusSrv", params,
					mContext);
		} catch (Exception e) {
			so = null;
			// This fires on the worker thread with only the exception message; returning null
			// afterwards leaves data empty, so onPostExecute adds no second event.
			FailedListenerSource.notifyEvent(e.getMessage());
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
		try {
			String data = "";
			if (result != null) {
				data = result.getProperty(0).toString();
			}

			// A reply whose first property is empty ends silently, with neither listener told.
			if (!TextUtils.isEmpty(data)) {
				Log.i("QueryWftScanPayByCusSrv", data);
				try {
					ResponseResult resp = XmlHelper
							.deResponseResultSerialize(data);

					// Only a deserialized result reporting success reaches OkListenerSource, as
					// its toString() text.
					if (resp.isSuccess()) {
						// 通知接收到服务端数据
						OkListenerSource.notifyEvent(resp.toString());
					} else {
						// 通知接收服务端出错
						FailedListenerSource.notifyEvent(resp.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Covers errors raised while reading property 0 of the reply, reported with the
			// exception's class and message.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
