/*
 * Sends a list of HandleMaintainPlan records to the SOAP operation "HandleMaintianPlan" on a
 * background thread and hands the parsed reply to listnerSource. doInBackground turns the list
 * into one XML string with CommonHelper, adds the configured database number and user ID, and
 * invokes the service, saving any exception's message in mError. onPostExecute then reads the
 * first property of the reply, deserializes it into a ResponseResult and notifies the listener.
 * When there was no reply, it instead builds a failed ResponseResult from mError. Each run sends
 * at most one notification, and a reply whose string is empty sends none.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.HandleMaintainPlan;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class HandleMaintainPlanAsycTask extends
		AsyncTask<List<HandleMaintainPlan>, Void, SoapObject> {

	private Context _cxt;// 上下文
	public ListenerSource listnerSource;// 用于执行完成以后调用事件的返回数据
	/**
	 * Written only in doInBackground's catch and read in onPostExecute, which AsyncTask runs after
	 * doInBackground finishes; it stays null if Invoke returned null without throwing.
	 */
	private String mError;

	public HandleMaintainPlanAsycTask( Context _cxt) {

		this._cxt = _cxt;
		this.listnerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(List<HandleMaintainPlan>... params) {

		// 获取传入参数的值
		List<HandleMaintainPlan> plans = params[0];
		// 生成xml数据
		String xml = CommonHelper.createHandlerMaintainXml(plans);
		// 定义变量保存服务的值
		SoapObject result = null;

		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt,
				"DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt,
				"UserID"));
		properties.put("Value", xml);

		// 调用服务
		try {
			// Any failure in the call becomes a null result, which onPostExecute reports to the
			// listener as a failed ResponseResult with the call's error message.
			result = ServiceHelper.Invoke("HandleMaintianPlan", properties, _cxt);

		} catch (Exception e) {
			mError = e.getMessage();
			result = null;
		}

		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			// Only property 0 of the reply is read; it is the XML handed to the deserializer.
			String xml = result.getProperty(0).toString();

			Log.i("xml", xml);
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult resultresult = null;
				try {
					resultresult = XmlHelper.deResponseResultSerialize(xml);
					// Both branches notify the same listener with the same object, so receivers
					// must check isSuccess themselves.
					if (resultresult.isSuccess()) {
						if (listnerSource != null) {
							listnerSource.notifyEvent(resultresult);
						}
					} else {
						if (listnerSource != null) {
							listnerSource.notifyEvent(resultresult);
						}
					}

				} catch (Exception e) {
					// resultresult holds whatever was assigned before the throw: null when
					// deserialization itself failed.
					if (listnerSource != null) {
						listnerSource.notifyEvent(resultresult);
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
