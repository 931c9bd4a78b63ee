/*
 * Fetches reference form data for one entity from the "GetReferenceFormData" service call and
 * reports it through two listener sources. Unlike tasks that notify on the background thread, this
 * one stores a call failure in errMsg, and onPostExecute reports it on the UI thread. So every
 * event from this task fires in onPostExecute. Callers attach listeners before execute.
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

public class GetReferenceFormDataAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Written by doInBackground when the call throws, and read by onPostExecute. It may stay null
     * if the exception has no message.
     */
    private String errMsg;
    private int EntityID;


    public GetReferenceFormDataAsync(Context mContext,int EntityID ){
        this.mContext=mContext;
        this.OkListenerSource=new ListenerSource();
        this.FailedListenerSource=new ListenerSource();
        this.EntityID = EntityID;
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result=null;
        HashMap<String,Object> map=new HashMap<>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        map.put("EntityID", EntityID  );
        // The whole request map, including DbName and UserID, is logged before the call.
        Log.i("GetReferenceFormData",map.toString());
        try {
            result=ServiceHelper.Invoke("GetReferenceFormData",map,mContext);

        }catch (Exception ex){
            // The failure is not reported here. It is deferred to onPostExecute through errMsg.
            this.errMsg=ex.getMessage();
            result=null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String result_str="";
            if(result!=null){
                // Throws when the reply has no properties, and the outer catch turns that into a
                // Failed event.
                result_str=result.getProperty(0).toString();
                Log.i("GetReferenceFormData",result_str);
            }else{
                // A null result means the call threw. result_str stays "", so the parsing block
                // below is skipped and only this one event fires.
                this.FailedListenerSource.notifyEvent(this.errMsg);
            }
            // Also skips the case of a reply whose first property is empty. No event fires then.
            if(!TextUtils.isEmpty(result_str)){
                try{
                    ResponseResult responseResult=XmlHelper.deResponseResultSerialize(result_str);
                    if(responseResult.isSuccess()){
                        // Success hands listeners the ResponseResult as a string.
                        this.OkListenerSource.notifyEvent(responseResult.toString());
                    }
                    else{
                        this.FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                }
                catch(Exception ex){
                    // Malformed response XML is reported as a Failed event with the exception
                    // text.
                    this.FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        }catch (Exception ex){
            this.FailedListenerSource.notifyEvent(ex.toString());
        }

    }
}
