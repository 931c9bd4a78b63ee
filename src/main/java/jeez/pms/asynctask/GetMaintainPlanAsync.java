/*
 * Requests maintenance plans for one device from the SOAP method "GetMaintainPlanByScan", sending
 * the device ID as Value and maxID as MaxID along with the configured DbName and UserID. On
 * success OkListenerSource gets the response's string form. A server error message, a parse
 * exception or a call exception goes to FailedListenerSource.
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
 * 获取保养计划列表
 * 
 */
public class GetMaintainPlanAsync extends AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int deviceID;// 设备ID
	private int maxID;// 用户现有的最大保养计划单据ID

	public GetMaintainPlanAsync(Context mContext, int deviceID, int maxID) {
		this.mContext = mContext;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.deviceID = deviceID;
		this.maxID = maxID;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject result = null;
		HashMap<String, Object> propertyInfo = new HashMap<String, Object>();
		/*
		 * 参数：dbName---公司缩写 UserID---用户ID
		 */
		String dbName = CommonHelper.getConfigSingleStringKey(this.mContext,
				"DbNumber");
		int userID = CommonHelper.getConfigSingleIntKey(this.mContext, "UserID");
		propertyInfo.put("DbName", dbName);
		propertyInfo.put("UserID", userID);
		propertyInfo.put("Value", deviceID);
		propertyInfo.put("MaxID", maxID);
		try {
			result = ServiceHelper.Invoke("GetMaintainPlanByScan",
					propertyInfo, this.mContext);
		} catch (Exception e) {
			// This notification runs on the AsyncTask worker thread, not the UI thread, so
			// listeners must not touch views directly. Afterwards result stays null and
			// onPostExecute notifies nobody.
			FailedListenerSource.notifyEvent(e.getMessage());
		}

		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String strResult = "";
			if (result != null) {
				strResult = result.getProperty(0).toString();
			}
			// A null result or an empty first property leaves strResult empty, and then neither
			// listener is called.
			if (!TextUtils.isEmpty(strResult)) {
				Log.i("GetMaintainPlanAsync", strResult);
				try {
					ResponseResult response = XmlHelper
							.deResponseResultSerialize(strResult);
					// Ok receives the string form of the response, not the ResponseResult object.
					if (response.isSuccess()) {
						OkListenerSource.notifyEvent(response.toString());
					} else {
						FailedListenerSource.notifyEvent(response
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception ex) {
			// Catches anything thrown before parsing, such as while reading the first property of
			// the reply.
			FailedListenerSource.notifyEvent(ex.toString());
		}
	}
}
