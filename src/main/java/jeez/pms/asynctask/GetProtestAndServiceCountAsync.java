/*
 * Requests complaint and service counts for one customer from the "GetProtestAndServiceCount" call
 * and hands the server's result string to OkListenerSource. The customer ID from the constructor
 * travels as the "Value" parameter, next to the stored DbNumber and UserID. doInBackground raises
 * FailedListenerSource itself when Invoke throws. onPostExecute parses the first reply property as
 * a ResponseResult and raises either success or the server's error message.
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

/**
 * 根据客户ID获取投诉和服务数量
 */
public class GetProtestAndServiceCountAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Sent unchanged as the generic "Value" parameter.
     */
    private int customerID;

    public GetProtestAndServiceCountAsync(Context mContext, int customerID) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.customerID = customerID;
    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        params.put("Value", customerID);
        try {

            smsSoapObject = ServiceHelper.Invoke(
                    "GetProtestAndServiceCount",
                    params,
                    mContext);
        } catch (Exception ex) {

            // After this failure event the method returns null, which makes onPostExecute skip
            // parsing.
            FailedListenerSource.notifyEvent(ex.getMessage());

        }
        return smsSoapObject;
    }

    @Override
    protected void onPostExecute(SoapObject smsSoapObject) {
        try {
            String response = "";
            if (smsSoapObject != null) {
                response = smsSoapObject.getProperty(0).toString();
            }
            // Parsing runs only for a non-empty first property; a null task result never reaches
            // ResponseResult.
            if (!TextUtils.isEmpty(response)) {
                Log.i("GetProtestAndServiceCountAsync", response);
                try {
                    ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                    if (result.isSuccess()) {
                        OkListenerSource.notifyEvent(result.toString());
                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
                    }
                } catch (Exception ex) {

                    // Catches parse errors and also anything thrown while notifying inside the try
                    // block.
                    FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        } catch (Exception ex) {

            FailedListenerSource.notifyEvent(ex.toString());

        }
    }
}
