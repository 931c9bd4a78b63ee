/*
 * Loads the detail of one protest bill by its ID from the "GetProtestBillDetail" service call and
 * reports the outcome through two listener sources. Callers attach listeners to OkListenerSource
 * and FailedListenerSource before execute. doInBackground sends the request off the UI thread.
 * onPostExecute parses the first reply property as a ResponseResult and notifies Ok with its
 * string form or Failed with its error message.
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

public class GetProtestBillDetailAsync extends AsyncTask<Void, Void, SoapObject> {

    /**
     * Used only in doInBackground, to read the DbNumber and UserID settings and to pass to
     * ServiceHelper.
     */
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int billID;


    public GetProtestBillDetailAsync(Context mContext,int billID){
        this.mContext=mContext;
        this.OkListenerSource=new ListenerSource();
        this.FailedListenerSource=new ListenerSource();
        this.billID = billID;
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result=null;
        HashMap<String,Object> map=new HashMap<>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        // The bill ID is sent under the key "Value".
        map.put("Value",billID);
        try {
            result=ServiceHelper.Invoke("GetProtestBillDetail",map,mContext);

        }catch (Exception ex){
            // Failure is reported from the background thread with the exception message, which may
            // be null. The null result then makes onPostExecute skip every branch.
            this.FailedListenerSource.notifyEvent(ex.getMessage());
            result=null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String result_str="";
            if(result!=null){
                // Throws if the reply has no properties, and the outer catch then reports it as a
                // Failed event.
                result_str=result.getProperty(0).toString();
            }
            if(!TextUtils.isEmpty(result_str)){
                // This task logs under the tag "GetServiceBillDetailAsync", the same tag that
                // GetServiceBillDetailAsync uses.
                Log.i("GetServiceBillDetailAsync",result_str);
                try{
                    ResponseResult responseResult=XmlHelper.deResponseResultSerialize(result_str);
                    if(responseResult.isSuccess()){
                        // On success the event carries responseResult.toString(), so listeners
                        // parse text rather than receive the object.
                        this.OkListenerSource.notifyEvent(responseResult.toString());
                    }
                    else{
                        this.FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                }
                catch(Exception ex){
                    // Parse errors from the XML become a Failed event with the exception text.
                    this.FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        }catch (Exception ex){
            this.FailedListenerSource.notifyEvent(ex.toString());
        }

    }
}
