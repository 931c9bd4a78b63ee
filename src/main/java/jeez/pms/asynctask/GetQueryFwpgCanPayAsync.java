/*
 * Asks the "QueryFwpgCanPay" service call whether the given bills of a customer, under one
 * customer service type, can be paid. The result is reported through two listener sources. The
 * constructor captures the customer, bill numbers and service type and creates both sources.
 * doInBackground sends the request off the UI thread. onPostExecute turns the first reply property
 * into a ResponseResult and notifies OkListenerSource with its string form or FailedListenerSource
 * with its error message.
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

public class GetQueryFwpgCanPayAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int customerID;
    /**
     * Passed through as one string, and the server reads it. This class neither splits nor checks
     * it.
     */
    private String BillNOs;
    private int CustomerServiceTypeID;


    public GetQueryFwpgCanPayAsync(Context mContext,int customerID,String BillNOs,int CustomerServiceTypeID){
        this.mContext=mContext;
        this.OkListenerSource=new ListenerSource();
        this.FailedListenerSource=new ListenerSource();
        this.customerID = customerID;
        this.BillNOs = BillNOs;
        this.CustomerServiceTypeID = CustomerServiceTypeID;

    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result=null;
        HashMap<String,Object> map=new HashMap<>();
        // DbName and UserID are looked up from stored config for each request.
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        map.put("CustomerID", customerID );
        // The field BillNOs is sent under the singular key "BillNO". A null value is placed in the
        // map as is.
        map.put("BillNO", BillNOs );
        map.put("CustomerServiceTypeID", CustomerServiceTypeID );
        try {
            result=ServiceHelper.Invoke("QueryFwpgCanPay",map,mContext);

        }catch (Exception ex){
            // A call failure is reported here, on the worker thread, before onPostExecute runs.
            // onPostExecute then sees null and adds no second event.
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
                // Only property 0 holds the response text. If it is missing, the exception goes to
                // the outer catch and becomes a Failed event.
                result_str=result.getProperty(0).toString();
            }
            // No event fires when the text is null or empty.
            if(!TextUtils.isEmpty(result_str)){
                Log.i("QueryFwpgCanPay",result_str);
                try{
                    // The response is deserialized before the success flag can be tested. A
                    // failure here is caught just below.
                    ResponseResult responseResult=XmlHelper.deResponseResultSerialize(result_str);
                    if(responseResult.isSuccess()){
                        this.OkListenerSource.notifyEvent(responseResult.toString());
                    }
                    else{
                        // A server-side refusal reaches listeners as its error message, which is
                        // distinct from the exception text sent by the catch blocks.
                        this.FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                }
                catch(Exception ex){
                    this.FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        }catch (Exception ex){
            this.FailedListenerSource.notifyEvent(ex.toString());
        }

    }
}
