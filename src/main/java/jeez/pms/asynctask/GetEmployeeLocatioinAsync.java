package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取员工位置信息类
 * 
 */
public class GetEmployeeLocatioinAsync extends
		AsyncTask<Void, Void, SoapObject> {

	public ListenerSource OkListenerSource; // 请求成功监听源
	public ListenerSource FailedListenerSource; // 请求失败监听源
	private Context mContext; // 上下文环境对象
	private int mOutID;
	private Exception mError;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public GetEmployeeLocatioinAsync(Context context, int outID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mOutID = outID;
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
		// mOutID is sent under the generic key Value.
		params.put("Value", mOutID);
		// When Invoke throws, null is returned and onPostExecute notifies the failure listener.
		try {
			so = ServiceHelper.Invoke(Config.GETEMPLOYEELOCATIONBYID, params,
					mContext);
		} catch (Exception e) {
			mError = e;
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
		// A non-null result, or a call that threw, reaches a listener. An empty reply is still handed to the parser,
		// and a parse failure goes to the failure listener.
		if (result != null) {
			String data = result.getProperty(0).toString();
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
				// getMessage can return null, so failure listeners must accept a null message.
				FailedListenerSource.notifyEvent(e.getMessage());
			}
		} else if (mError != null) {
			FailedListenerSource.notifyEvent(mError.getMessage());
		}
	}
}
