/*
 * Fetches data from the SOAP operation "GetUnDealedMaintainPlan" in the background and hands the
 * parsed reply to listenerSource. doInBackground sends the configured DbNumber and UserID plus the
 * MinID value; a thrown call goes to failedListenerSource with its message. onPostExecute
 * deserializes the reply's first property into a ResponseResult and stores its toString() as the
 * result's tag. It then passes the result itself to listenerSource, so a server-side failure
 * reaches listenerSource too. failedListenerSource is used only for exceptions thrown by the call.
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

public class MaintainUndealAsyncTask extends
		AsyncTask<Void, Void, SoapObject> {

	private Context _cxt;// 上下文
	public ListenerSource listenerSource;// 用于执行完成以后调用事件的返回数据
	public ListenerSource failedListenerSource;// 用于执行完成以后调用事件的返回数据
	/**
	 * Sent to the service under the key MaxMessageId.
	 */
	private int MinID = 0;

	public MaintainUndealAsyncTask( Context _cxt , int MinID) {

		this._cxt = _cxt;
		this.listenerSource = new ListenerSource();
		this.failedListenerSource = new ListenerSource();
		this.MinID = MinID;
	}

	@Override
	protected SoapObject doInBackground( Void... params) {
		// 定义变量保存服务的值
		SoapObject result = null;
		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt,
				"DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt,
				"UserID"));
		properties.put("MaxMessageId", MinID);

		// 调用服务
		try {
			result = ServiceHelper.Invoke("GetUnDealedMaintainPlan", properties, _cxt);
		} catch (Exception e) {
			failedListenerSource.notifyEvent(e.getMessage());
		}
		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult responseResult = null;
				try {
					responseResult = XmlHelper.deResponseResultSerialize(xml);
					// A null deserialized result sends no notification.
					if (listenerSource != null&&responseResult!=null) {
						String xml2 = responseResult.toString();

						// A null string form counts as no data: the result is marked failed with a
						// fixed message but still goes to listenerSource.
						if (xml2 == null) {
							responseResult.setSuccess(false);
							responseResult.setErrorMessage("没有下载到数据哦!");
						}
						// The tag keeps the string form, null included, on the same object the
						// listener receives.
						responseResult.setTag(xml2);
						listenerSource.notifyEvent(responseResult);
					}

				} catch (Exception e) {
					if (listenerSource != null) {
						// If parsing threw, responseResult is null here and listeners receive null.
						listenerSource.notifyEvent(responseResult);
					}
				}
			}
		}
	}
}
