/*
 * Loads customer service bills for one customer from the GetCustomerServiceBill SOAP method and
 * passes the payload XML string to listeners. The customer ID and maxID from the constructor go
 * out as Value and MaxID, alongside the stored database number and user ID. An exception during
 * the call is reported from doInBackground, after which onPostExecute sees a null result and stays
 * silent. Otherwise onPostExecute routes the response by the server's success flag.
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

public class GetCustomerServiceBillAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;
    /**
     * Sent as the Value request parameter.
     */
    private int customerID;
    /**
     * Sent unchanged as MaxID; nothing here interprets it.
     */
    private int maxID;

    public GetCustomerServiceBillAsync(Context mContext, int customerID, int maxID) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.customerID = customerID;
        this.maxID = maxID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("Value", customerID);
        hashMap.put("MaxID", maxID);
        SoapObject resObject = null;
        try {
            resObject = ServiceHelper.Invoke("GetCustomerServiceBill", hashMap, mContext);
        } catch (Exception e) {
            // This runs on the background thread, so listeners hear this failure off the UI
            // thread.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            if (result != null) {
                strXml = result.getProperty(0).toString();
            }
            // A null result, or a non-null one with an empty first property, notifies neither
            // listener here.
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("GetCustomerServiceBillAsync", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        // Listeners receive the payload text, not a parsed object.
                        OkListenerSource.notifyEvent(responseResult.toString());
                    } else {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
