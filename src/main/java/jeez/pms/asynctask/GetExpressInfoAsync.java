/*
 * Lists express-delivery records through the remote GetExpressInfo operation and reports the reply
 * to two listener sources. The constructor's id becomes MaxID, and the receiver name becomes an
 * extra filter only when it is non-empty. A throwing call stores its message for onPostExecute to
 * send on the UI thread. A reply is deserialized into a ResponseResult and routed by its success
 * flag.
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
 * 获取快递记录异步类
 * 
 */
public class GetExpressInfoAsync extends AsyncTask<Void, Void, SoapObject> {

	public ListenerSource OkListenerSource; // 请求成功监听源
	public ListenerSource FailedListenerSource; // 请求失败监听源
	private Context mContext; // 上下文环境对象
	/**
	 * Set by doInBackground when Invoke throws and read by onPostExecute; AsyncTask makes
	 * background writes visible there.
	 */
	private String errMsg;
	private int maxID;
	/**
	 * Optional receiver filter; null or empty means the Reciever key is left out of the request.
	 */
	private String Reciever;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public GetExpressInfoAsync(Context context, int id, String reciever) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		maxID = id;
		Reciever = reciever;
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
		// The constructor's id parameter is sent here as MaxID, not as a record id.
		params.put("MaxID", maxID);
		// Omitting the key, rather than sending an empty string, lets an empty receiver mean no
		// filter.
		if (!TextUtils.isEmpty(Reciever)) {
			params.put("Reciever", Reciever);
		}
		try {
			so = ServiceHelper.Invoke("GetExpressInfo", params, mContext);
		} catch (Exception e) {
			so = null;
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
				// A failed call leaves data empty, so this is its only event; if Invoke returned
				// null without throwing, the message sent is null.
				FailedListenerSource.notifyEvent(errMsg);
			}

			// A reply with an empty first property notifies no listener.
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
					// Parse errors go out as e.toString(), including the exception class.
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Catches failures reading the reply, such as a missing property 0.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
