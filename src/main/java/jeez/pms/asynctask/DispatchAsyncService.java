/*
 * Submits one dispatch entity to the server's CreateServiceMobile method and reports the outcome
 * through Ok and Failed listener sources. doInBackground turns the entity held from the
 * constructor into XML with CommonHelper.DispatchToXml and sends it with the configured database
 * name and user ID. onPostExecute deserializes the reply into a ResponseResult. A request
 * exception is only stored in errMsg and is reported later, on the UI thread, as a Failed event.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.DispatchEntity;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DispatchAsyncService extends AsyncTask<DispatchEntity, Void, SoapObject> {

	private Context mContext;
	/**
	 * Stays null unless the request throws, so a null reply without an exception reports null to
	 * Failed.
	 */
	private String errMsg=null;
	private DispatchEntity dispatch=null;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	
	public DispatchAsyncService(Context context,DispatchEntity dispatch) {
		mContext=context;
		this.dispatch=dispatch;
		OkListenerSource=new ListenerSource();
		FailedListenerSource=new ListenerSource();
	}
	
	 @Override  
	    protected SoapObject doInBackground(DispatchEntity... arg0) {  
	        SoapObject result=null;  
	        String dirXml= CommonHelper.DispatchToXml(dispatch, 0);
	        Log.i(DispatchAsyncService.class.getSimpleName(), dirXml+"2338");
	        //数据传入服务器  
	        	 HashMap<String, Object> paramValues = new HashMap<String, Object>();
	        	 paramValues.put("DbName",  CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
	        	 paramValues.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));      
	        	 paramValues.put("Value", dirXml);
					
	            try { 
	            	 // An exception here is stored in errMsg and leaves the result null.
	            	 result =ServiceHelper.Invoke("CreateServiceMobile", paramValues,mContext);
					
				} catch (Exception e) {
					errMsg=e.getMessage();
				}
	        
	        return result;     
	 }
	 
	    @Override  
	    protected void onPostExecute(SoapObject result) {  
	        if(result!=null){     	
	        	String xmlStr=result.getProperty(0).toString();
	        	try {
					ResponseResult resultEn=XmlHelper.deResponseResultSerialize(xmlStr);
					if(resultEn.isSuccess()){
						// On success, Ok receives the ResponseResult's string form rather than the
						// object.
						OkListenerSource.notifyEvent(resultEn.toString());
					}else{
						FailedListenerSource.notifyEvent(resultEn.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.toString());
				}
	        	 
	        }else{     
	        	
	        	 //errMsg 网络连接错误
	        	FailedListenerSource.notifyEvent(errMsg);
	        }
	        
	    }  
	    

}
