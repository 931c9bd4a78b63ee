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
 * 获取点检单据详图
 * 
 */
public class GetInspectionInfoAsync extends AsyncTask<Void, Void, SoapObject> {
	/**
	 * Constructed on the calling thread; the two listener sources exist before execute(), so
	 * callers can attach listeners right after construction.
	 */
	private Context mContext;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int billID;//点检保养id
	private String errMsg;

	/**
	 * billID is sent unchanged as the "Value" parameter of GetScanRecordDetail.
	 */
	public GetInspectionInfoAsync(Context mContext,int billID) {
		this.mContext = mContext;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		//ScanRecordID
		this.billID=billID;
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
		propertyInfo.put("Value", billID);
		try {
			// On a call failure the exception message is kept and null is returned;
			// onPostExecute reports it on the UI thread.
			result = ServiceHelper.Invoke("GetScanRecordDetail", propertyInfo,
					this.mContext);
		} catch (Exception e) {
			errMsg = e.getMessage();
		}

		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// A null result (a failed call) gives Failed the call's error message. An empty first
		// property notifies neither listener. Ok gets the response's string form. Failed gets
		// the server's error message or the exception text.
		try {
			String strResult = "";
			if (result != null) {
				strResult = result.getProperty(0).toString();
			} else {
				FailedListenerSource.notifyEvent(errMsg);
			}
			if (!TextUtils.isEmpty(strResult)) {
				Log.i("GetServiceBillDetailAsync", strResult);
				try {
					ResponseResult response = XmlHelper
							.deResponseResultSerialize(strResult);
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
			FailedListenerSource.notifyEvent(ex.toString());
		}
	}
}
