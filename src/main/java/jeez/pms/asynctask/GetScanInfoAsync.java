/*
 * Sends a scanned code to the "Scan" service call and reports the server's ResponseResult through
 * two listener sources. Two constructors exist, and only the second supplies a Number. A Number is
 * sent only when it is non-empty. A call failure is kept in errMsg and reported from
 * onPostExecute, so listener events fire on the UI thread. Callers attach listeners to
 * OkListenerSource and FailedListenerSource before execute.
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

public class GetScanInfoAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Stays null with the three-argument constructor, which leaves "Number" out of the request.
     */
    private String Number;
    private String code;
    /**
     * Sent unchanged as the "OnlyBaseInfo" request value. This class gives no meaning to its
     * values.
     */
    private int OnlyBaseInfo;
    private String errMsg;


    /**
     * The short form, for a scan without a Number.
     */
    public GetScanInfoAsync(Context mContext,String code,int OnlyBaseInfo){
        this.mContext=mContext;
        this.OkListenerSource=new ListenerSource();
        this.FailedListenerSource=new ListenerSource();
        this.code = code;
        this.OnlyBaseInfo = OnlyBaseInfo;
    }

    /**
     * The full form. The Number is still dropped from the request if it is null or "".
     */
    public GetScanInfoAsync(Context mContext, String code, String Number, int OnlyBaseInfo){
        this.mContext=mContext;
        this.OkListenerSource=new ListenerSource();
        this.FailedListenerSource=new ListenerSource();
        this.code = code;
        this.Number = Number;
        this.OnlyBaseInfo = OnlyBaseInfo;
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result=null;
        HashMap<String,Object> map=new HashMap<>();
        // DbName and UserID come from stored config for each request.
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        // The code goes in even when it is null. What the service then does is up to ServiceHelper
        // and the server.
        map.put("Code", code );
        // isEmpty covers both null and "", so either one omits the key entirely instead of sending
        // an empty value.
        if (!TextUtils.isEmpty(Number))
            map.put("Number", Number);

        map.put("OnlyBaseInfo", OnlyBaseInfo );
        try {
            result=ServiceHelper.Invoke("Scan",map,mContext);

        }catch (Exception ex){
            // Kept for onPostExecute, which reports it on the UI thread.
            errMsg = ex.getMessage();
            result=null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String result_str="";
            if(result!=null){
                // Throws if the reply has no properties, and the outer catch then reports it.
                result_str=result.getProperty(0).toString();
            }else{
                // A failed call: result_str stays empty, so no second event follows.
                this.FailedListenerSource.notifyEvent(errMsg);
            }
            // A successful call whose first property is empty produces no event.
            if(!TextUtils.isEmpty(result_str)){
                Log.i("GetScanInfoAsync",result_str);
                try{
                    ResponseResult responseResult=XmlHelper.deResponseResultSerialize(result_str);
                    if(responseResult.isSuccess()){
                        // On success, listeners get the ResponseResult as text.
                        this.OkListenerSource.notifyEvent(responseResult.toString());
                    }
                    else{
                        // A failure flagged by the server is reported with its own error message.
                        this.FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                }
                catch(Exception ex){
                    // Unparseable response text is reported with the exception text.
                    this.FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        }catch (Exception ex){
            this.FailedListenerSource.notifyEvent(ex.toString());
        }

    }
}
