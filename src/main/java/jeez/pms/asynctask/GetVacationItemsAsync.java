/*
 * Downloads the detail of one leave record, with its attachments, from the "GetForloughDetail"
 * service and parses it into VacationItems. Results reach callers through listenerSource as a
 * ResponseResult, and so do failures found while parsing. failListenerSource is used only when the
 * service call itself throws.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.VacationItems;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetVacationItemsAsync extends AsyncTask<Integer, Void, SoapObject> {

	public GetVacationItemsAsync(Context context){
		this._cxt = context;
		listenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
	}
	
	private Context _cxt;
	public ListenerSource listenerSource;
	public ListenerSource failListenerSource;
	@Override
	protected SoapObject doInBackground(Integer... params) {
		
		// execute() needs two integers: the leave record ID first and the attachment ID second.
		// Passing fewer throws ArrayIndexOutOfBoundsException here.
		int   forLoughID = params[0];
		int accessoriesID = params[1];
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt,"DbNumber"));
		hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		hashMap.put("ForloughID", forLoughID);
		hashMap.put(Config.ACCESSORIESID, accessoriesID);
		Log.i("ForLoughID", String.valueOf(forLoughID));
		SoapObject obj = null;

		try {
			obj = ServiceHelper.Invoke("GetForloughDetail", hashMap, _cxt);
		} catch (Exception e) {
			// Runs on the worker thread. obj stays null, and onPostExecute then fires nothing.
			failListenerSource.notifyEvent(e.getMessage());
		}

		return obj;
		
		
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		
		if (result != null) {
			String xml = result.getProperty(0).toString();
			Log.i("xml", xml);
			if (!TextUtils.isEmpty(xml)) {
				ResponseResult respResult = null;
				try {
					respResult = XmlHelper.deResponseResultSerialize(xml);
					// Detail parsing runs even when the server reports failure. In that case the
					// inner catch keeps the server's error message.
					if (listenerSource != null &&  respResult != null) {
						xml = respResult.toString();
						Log.i("xml", xml);
						try {
							 VacationItems vacationItems = XmlHelper.deVacationDetailsSerialize(xml);
							 
							 if(vacationItems != null)
							 {
								 // A reply with neither files nor items becomes a failed result
								 // with a fixed message rather than an empty success.
								 if(vacationItems.getFiles() == null && vacationItems.getVacationItems() == null)
								 {
									 respResult.setSuccess(false);
									 respResult.setErrorMessage("没有要下载的数据哦!");
									 listenerSource.notifyEvent(respResult);
								 }
								 else
								 {
									 // The inner XML is stored in the tag so the listener can read
									 // the raw details. If parsing returns null, no event fires.
									 respResult.setTag(xml);
									 listenerSource.notifyEvent(respResult);
								 }
								 	
							 }
						} catch (Exception e) {
							// parse failures of the details are reported as a failed result; a server
							// error keeps its own message
							if (respResult.isSuccess()) {
								respResult.setSuccess(false);
								respResult.setErrorMessage(e.getMessage());
							}
							listenerSource.notifyEvent(respResult);
						}
						
						
					}

				} catch (Exception e) {
					if (listenerSource != null) {
						// respResult is null here when the outer deserialization threw, so
						// listeners must handle a null result.
						listenerSource.notifyEvent(respResult);
					}
				}

			}
			

		}
		super.onPostExecute(result);
	}
	
	

}
