/*
 * Submits an open-door record to the SOAP operation "SubmitOpenDoorRecord" and reports through an
 * ok and a failed listener. The constructor's ClientCode is sent as DoorNumber together with the
 * configured DbNumber and UserID. A thrown call is reported from doInBackground. onPostExecute
 * then deserializes the reply's first property and sends the ResponseResult's toString() on
 * success or its error message on failure. Both catch blocks in onPostExecute report the
 * exception's toString() to FailedListenerSource.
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

public class OpenDoorRecordAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private String ClientCode;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public OpenDoorRecordAsync(Context context, String ClientCode) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.ClientCode = ClientCode;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		// 定义变量保存服务的值
		SoapObject result = null;
		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(
				mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The service receives the client code under the name DoorNumber.
		properties.put("DoorNumber", ClientCode);
		// 调用服务
		try {
			result = ServiceHelper.Invoke("SubmitOpenDoorRecord", properties,
					mContext);
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
			result = null;
		}
		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult mResponseResult;
		try {
			// With a null result xml stays empty, so nothing more is reported after
			// doInBackground's failure notice.
			String xml = "";
			if(result!=null)
			{
				xml=result.getProperty(0).toString();
			}
			
			if (!TextUtils.isEmpty(xml)) {
				// The raw reply is logged under the operation name before parsing.
				Log.i("SubmitOpenDoorRecord", xml);
				try {
					mResponseResult = XmlHelper
							.deResponseResultSerialize(xml);
					if (mResponseResult.isSuccess()) {
						OkListenerSource.notifyEvent(mResponseResult.toString());
					} else {
						FailedListenerSource.notifyEvent(mResponseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			// Catches exceptions from reading the reply's first property, which the inner try does
			// not cover.
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
