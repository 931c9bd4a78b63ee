/*
 * Builds inspection XML from a list of InspectionContentModel and submits it to the SOAP operation
 * "CreateMaintainRouteForAndroid", reporting through an ok and a failed listener. If building the
 * XML throws, doInBackground sends a fixed message to failedListenerSource and returns null
 * without calling the service. onPostExecute deserializes the reply's first property. A successful
 * ResponseResult notifies oklistenerSource with null; otherwise the failed listener gets the error
 * message or the exception's toString(). A null result produces no notification in onPostExecute.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class InspectionAsync extends
		AsyncTask<List<InspectionContentModel>, Void, SoapObject> {

	/**
	 * Receives null on success; no reply data is passed along.
	 */
	public ListenerSource oklistenerSource;
	public ListenerSource failedListenerSource;
	private Context mContext;

	public InspectionAsync(Context mContext) {
		this.mContext = mContext;
		oklistenerSource = new ListenerSource();
		failedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(List<InspectionContentModel>... params) {
		// 获取传入参数的值
		List<InspectionContentModel> InspectionContentModels = params[0];
		// 生成xml数据
		String xml = "";
		try {
			// This builder also receives the context, and any exception from it is caught so that
			// no request is sent.
			xml = CommonHelper
					.createInspectionXml(InspectionContentModels, mContext);
		} catch (Exception e) {
			// The fixed message replaces the exception text, and returning null leaves
			// onPostExecute with nothing to report.
			failedListenerSource.notifyEvent("提交失败，请尝试重新提交");
			return null;
		}

		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(
				mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		properties.put("Value", xml);
		Log.i("InspectionAsync", xml);
		// 调用服务
		SoapObject result = null;
		try {
			result = ServiceHelper.Invoke("CreateMaintainRouteForAndroid",
					properties, mContext);
		} catch (Exception e) {
			// result stays null after a thrown call, so this is the only notification for that
			// run.
			failedListenerSource.notifyEvent(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult mResponseResult;
		if (result != null) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				try {
					mResponseResult = XmlHelper.deResponseResultSerialize(xml);
					if (mResponseResult.isSuccess()) {
						oklistenerSource.notifyEvent(null);
					} else {
						failedListenerSource.notifyEvent(mResponseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					// toString() includes the exception class name, whereas doInBackground reports
					// only getMessage().
					failedListenerSource.notifyEvent(e.toString());
				}
			}
		}
	}
}
