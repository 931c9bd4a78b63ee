/*
 * Submits a list of free inspection entries. doInBackground turns the list into an XML string with
 * CommonHelper.FreecreateInspectionXml and sends it as Value to CreateInspectionPointV2. If
 * building the XML fails, a fixed retry message goes to failedListenerSource and no request is
 * made. A successful response notifies oklistenerSource with null. A server error or parse failure
 * sends text to failedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.FreeInspectionContentModel;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class FreeInspectionAsync extends AsyncTask<List<FreeInspectionContentModel>, Void, SoapObject> {
	private Context mContext;

	public ListenerSource oklistenerSource;// 实现事件的类
	public ListenerSource failedListenerSource;
	
	public FreeInspectionAsync(Context content) {

		mContext = content;
		oklistenerSource = new ListenerSource();
		failedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(List<FreeInspectionContentModel>... params) {
		// Only the first argument is read; any further lists passed to execute are ignored.
		List<FreeInspectionContentModel> list = params[0];
		 
		String value=null;
		try {
			value = CommonHelper.FreecreateInspectionXml(list);
		} catch (Exception e) {
			failedListenerSource.notifyEvent("提交失败，请尝试重新提交");
			// Returning null here makes onPostExecute skip the reply, so the failure is reported
			// exactly once.
			return null;
		}

		SoapObject so = null;

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		param.put("Value", value);

		Log.i("xml", value);
		
		try {
			so = ServiceHelper.Invoke("CreateInspectionPointV2", param, mContext);
		} catch (Exception e) {
			// Reported on the worker thread; the null return then leaves onPostExecute silent.
			failedListenerSource.notifyEvent(e.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				try {
					ResponseResult dataResult = XmlHelper.deResponseResultSerialize(xml);
					if (dataResult.isSuccess()) {
						// Success carries no payload, so listeners learn only that the server
						// accepted the submission.
						oklistenerSource.notifyEvent(null);
					} else {
						failedListenerSource.notifyEvent(dataResult.getErrorMessage());
					}
				} catch (Exception e) {
					failedListenerSource.notifyEvent(e.toString());
				}
			}
		}
	}

}
