/*
 * Fetches the inspection records of one device, found by scan, through the remote
 * GetEquipCheckRecordByScan operation and hands the result to listener sources. The device id and
 * maxID given to the constructor become the Value and MaxID request parameters alongside stored
 * DbName and UserID. The reply's first property is parsed into a ResponseResult. A success goes to
 * OkListenerSource as a string; a failure flag, a parse error or a read error goes to
 * FailedListenerSource.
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
 * 根据二维码获取设备点检记录AsyncTask子类
 * 
 */
public class GetEquipCheckRecordAsync extends AsyncTask<Void, Void, SoapObject> {

	/**
	 * Attach listeners before execute; a call that throws notifies from the worker thread during
	 * doInBackground.
	 */
	public ListenerSource OkListenerSource; // 请求成功监听源
	public ListenerSource FailedListenerSource; // 请求失败监听源
	private Context mContext; // 上下文环境对象
	private int deviceID;
	private int maxID;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public GetEquipCheckRecordAsync(Context context, int id, int maxID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		deviceID = id;
		this.maxID = maxID;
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
		params.put("Value", deviceID);
		// maxID is sent exactly as given to the constructor; no range check is made here.
		params.put("MaxID", maxID);
		try {
			so = ServiceHelper.Invoke("GetEquipCheckRecordByScan", params,
					mContext);
		} catch (Exception e) {
			so = null;
			// With the event already sent, the null return leaves data empty in onPostExecute, so
			// the caller sees one failure event.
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

			// An empty first property produces no event, so callers waiting on either listener get
			// no reply.
			if (!TextUtils.isEmpty(data)) {
				Log.i("GetEquipCheckRecordAsync", data);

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
					// Deserialization failures are reported as e.toString(), including the
					// exception class name.
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Reached when the reply cannot be read, for example when it has no property at index
			// 0.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
