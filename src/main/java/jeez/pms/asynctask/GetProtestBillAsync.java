/*
 * Loads protest bills for one customer from the "GetProtestBill" service call and reports the
 * outcome through two listener sources. The constructor stores the customer and paging values and
 * creates both sources, so callers attach listeners to OkListenerSource and FailedListenerSource
 * before calling execute. doInBackground builds the request and makes the call off the UI thread.
 * onPostExecute reads the reply as a ResponseResult and notifies Ok on success or Failed
 * otherwise.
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

public class GetProtestBillAsync extends AsyncTask<Void, Void, SoapObject> {

    /**
     * Used only in doInBackground, to read the stored DbNumber and UserID settings and to pass to
     * ServiceHelper.
     */
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int customerID;
    private int maxID;


    public GetProtestBillAsync(Context mContext,int customerID,int maxID){
        this.mContext=mContext;
        this.OkListenerSource=new ListenerSource();
        this.FailedListenerSource=new ListenerSource();
        this.customerID = customerID;
        this.maxID = maxID;
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result=null;
        HashMap<String,Object> map=new HashMap<>();
        // DbName and UserID are read from config on every run, so a change to those settings
        // applies to the next task created.
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        // The customer ID travels under the generic key "Value", not "CustomerID".
        map.put("Value", customerID );
        map.put("MaxID", maxID );
        try {
            result=ServiceHelper.Invoke("GetProtestBill",map,mContext);

        }catch (Exception ex){
            // A failed call is reported here, on the background thread, with the exception
            // message, which may be null. The null result then leaves result_str empty, so
            // onPostExecute sends nothing more.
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
                // Only property 0 is read. A reply without properties throws here and reaches the
                // outer catch as a Failed event.
                result_str=result.getProperty(0).toString();
            }
            // isEmpty is true for both null and "", so an empty reply produces no event at all.
            if(!TextUtils.isEmpty(result_str)){
                Log.i("GetProtestBillAsync",result_str);
                try{
                    ResponseResult responseResult=XmlHelper.deResponseResultSerialize(result_str);
                    if(responseResult.isSuccess()){
                        // Listeners receive the ResponseResult's string form, not the object
                        // itself.
                        this.OkListenerSource.notifyEvent(responseResult.toString());
                    }
                    else{
                        this.FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                }
                catch(Exception ex){
                    // A reply that cannot be deserialized becomes a Failed event carrying the
                    // exception text.
                    this.FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        }catch (Exception ex){
            this.FailedListenerSource.notifyEvent(ex.toString());
        }

    }
}
