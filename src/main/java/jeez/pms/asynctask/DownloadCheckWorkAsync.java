/*
 * Calls the SOAP operation GetUndealCheckWork2 on a background thread and hands the parsed reply
 * to listeners. doInBackground builds the request from the stored database number and user ID plus
 * the ID given to the constructor. A failed call goes to failedListenerSource with the exception
 * message. onPostExecute runs on the UI thread, deserializes the reply's first property into a
 * ResponseResult and passes it to listenerSource with its string form set as the tag.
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

public class DownloadCheckWorkAsync extends AsyncTask<Void,Void, SoapObject>{
	private Context _cxt;
	/**
	 * Sent to the service under the key MaxMessageId.
	 */
	private int mMinID;
	
	public ListenerSource listenerSource;
	public ListenerSource failedListenerSource;
	
	public DownloadCheckWorkAsync(Context context,int minId){
		this._cxt = context;
		listenerSource = new ListenerSource();
		failedListenerSource = new ListenerSource();
		
		
		mMinID = minId;
		
	}
	
	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject obj = null;
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		map.put("MaxMessageId", mMinID);
		
		try {
			
			obj = ServiceHelper.Invoke("GetUndealCheckWork2", map,_cxt);

			
		} catch (Exception e) {
			// This notification runs on the worker thread, and obj stays null, so onPostExecute
			// then notifies nobody.
			failedListenerSource.notifyEvent(e.getMessage());
		}
		
		return obj;
	}
	
	@Override
	protected void onPostExecute(SoapObject result) {
		if(result != null){
			// The XML text is the reply's first property; empty text notifies neither listener.
			String xml = result.getProperty(0).toString();
			
			if(!TextUtils.isEmpty(xml)){
				ResponseResult response = null;
				try{
					response = XmlHelper.deResponseResultSerialize(xml);
					
					if(listenerSource != null){
						
						if(response != null){
							String s = response.toString();
							if(s == null){
								response.setSuccess(false);
								response.setErrorMessage("没有要下载的数据哦!");
							}
							
							// Listeners get the response's string form as its tag, even when that
							// string was null.
							response.setTag(s);
							listenerSource.notifyEvent(response);
						}
					}
				
				}catch(Exception ex){
					if(listenerSource != null){
						
						// If deserializing threw, response is still null here, so listenerSource
						// receives null.
						listenerSource.notifyEvent(response);
						
					}
				}
			}
			
		}
		
	}

}
