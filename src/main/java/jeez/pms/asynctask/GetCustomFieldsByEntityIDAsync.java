/*
 * Requests custom field data for an entity from the GetCustomFieldsByEntityID SOAP method and
 * passes the raw payload XML string to listeners. The constructor's customerID is sent as
 * EntityID, together with the workflow definition ID from Config and a fixed scan-code field name.
 * onPostExecute unwraps the response and chooses OkListenerSource or FailedListenerSource by the
 * server's success flag.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetCustomFieldsByEntityIDAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    /**
     * Sent as the EntityID request parameter.
     */
    private int customerID;
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;

    public GetCustomFieldsByEntityIDAsync(Context mContext, int customerID) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.customerID = customerID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("EntityID", customerID);
        // Read from Config when the task runs, not when it is built.
        hashMap.put("WfWorkflowID", Config.WfWorkFlowDefID);
        hashMap.put("scancodeFieldName", "ScanCodeField");
        SoapObject resObject = null;
        try {
            resObject = ServiceHelper.Invoke("GetCustomFieldsByEntityID", hashMap, mContext);
        } catch (Exception e) {
            // An exception is reported right here, so FailedListenerSource fires on the background
            // thread rather than in onPostExecute.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            // A null result notifies nothing in onPostExecute; the only notice for a failed call
            // is the one sent from doInBackground.
            if (result != null) {
                strXml = result.getProperty(0).toString();
            }
            // A non-null result with an empty first property also ends without any notification.
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        // Listeners get the payload as text and must parse it themselves.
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
