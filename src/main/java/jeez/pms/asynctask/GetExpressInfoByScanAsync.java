/*
 * Looks up an express item or document from a scanned code through the remote GetExpressInfoByScan
 * operation and reports the outcome to two listener sources. The code string is sent as Code with
 * stored DbName and UserID. A throwing call only stores its message; onPostExecute reports it on
 * the UI thread. A reply is parsed into a ResponseResult and sent to OkListenerSource or
 * FailedListenerSource by its success flag.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 根据二维码获取快递或文件信息类
 * 
 */
public class GetExpressInfoByScanAsync extends
		AsyncTask<Void, Void, SoapObject> {

	public ListenerSource OkListenerSource; // 请求成功监听源
	public ListenerSource FailedListenerSource; // 请求失败监听源
	private Context mContext; // 上下文环境对象
	/**
	 * Holds the exception message from doInBackground until onPostExecute reads it; AsyncTask
	 * makes it visible across the two threads.
	 */
	private String errMsg;
	private String code;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public GetExpressInfoByScanAsync(Context context, String codeID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		code = codeID;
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
		// The scanned text is sent unchanged; null or empty codes are not rejected here.
		params.put("Code", code);
		try {
			so = ServiceHelper.Invoke("GetExpressInfoByScan", params, mContext);
		} catch (Exception e) {
			so = null;
			// The message is stored rather than sent, so the failure event fires on the UI thread.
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
		try {
			String data = "";
			if (result != null) {
				data = result.getProperty(0).toString();
			} else {
				// Data stays empty after this, so a failed call produces exactly this one event; a
				// null return with no exception sends null.
				FailedListenerSource.notifyEvent(errMsg);
			}

			// An empty first property in the reply leads to no event.
			if (!TextUtils.isEmpty(data)) {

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
					// Deserialization errors are sent with class name and message.
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Covers errors while reading the reply itself, such as no property at index 0.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
