/*
 * Sends a list of CheckWork records to the SOAP operation "HandleCheckWork" in the background and
 * reports the parsed reply through listnerSource. doInBackground builds the XML with
 * CommonHelper.createHandlerWorkCheckXml, adds the configured DbNumber and UserID, and invokes the
 * service, keeping an exception's message in mError. onPostExecute deserializes the reply's first
 * property into a ResponseResult for the listener. When the result is null, it sends a new failed
 * ResponseResult carrying mError instead. A non-null reply whose string is empty produces no
 * notification.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.CheckWork;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class HandlerCheckWorkAsync extends
		AsyncTask<List<CheckWork>, Void, SoapObject> {

	private Context _cxt;
	public ListenerSource listnerSource;
	/**
	 * Holds the message of a thrown service call; it is null when Invoke simply returned null, so
	 * the failed result then carries a null error message.
	 */
	private String mError;

	public HandlerCheckWorkAsync(Context _cxt) {

		this._cxt = _cxt;
		this.listnerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(List<CheckWork>... params) {
		// 获取传入参数的值
		List<CheckWork> workListCheckWorks = params[0];
		// 生成xml数据
		String xml = CommonHelper.createHandlerWorkCheckXml(workListCheckWorks);
		// 定义变量保存服务的值
		SoapObject result = null;
		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// The database name comes from the "DbNumber" configuration entry and is sent under the
		// key DbName.
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt,
				"DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt,
				"UserID"));
		// The whole list goes to the service as a single XML string in Value.
		properties.put("Value", xml);

		// 调用服务
		try {
			result = ServiceHelper.Invoke("HandleCheckWork", properties, _cxt);

		} catch (Exception e) {
			// A call failure leaves a null result, which onPostExecute reports to the listener as
			// a failed ResponseResult with this message.
			mError = e.getMessage();
			result = null;
		}

		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String xml = result.getProperty(0).toString();

			Log.i("xml", xml);
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult responseResult = null;
				try {
					responseResult = XmlHelper.deResponseResultSerialize(xml);
					// Success and failure take identical paths here; the listener receives the
					// ResponseResult either way.
					if (responseResult.isSuccess()) {
						if (listnerSource != null) {
							listnerSource.notifyEvent(responseResult);
						}
					} else {
						if (listnerSource != null) {
							listnerSource.notifyEvent(responseResult);
						}
					}

				} catch (Exception e) {
					// Reached when deserializing fails. responseResult is then null and is passed on
					// as it is.
					if (listnerSource != null) {
						listnerSource.notifyEvent(responseResult);
					}
				}
			}
		} else if (listnerSource != null) {
			ResponseResult failed = new ResponseResult();
			failed.setSuccess(false);
			failed.setErrorMessage(mError);
			listnerSource.notifyEvent(failed);
		}
	}

}
