/*
 * Asks the CheckServiceMobile service about one customer id and delivers a single boolean, taken
 * from the reply's "IsExisted" field, to the Ok listeners. The call runs on a worker thread.
 * Unlike sibling tasks, a call failure is kept in errMsg and reported from onPostExecute, so every
 * notification here happens on the UI thread. Server-side refusals and parse errors go to
 * FailedListenerSource as text.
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

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CheckServiceMobileAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private int customerID;

    /**
     * Carries the exception message from the worker thread to onPostExecute; it stays null when
     * Invoke returns null without throwing.
     */
    private String errMsg;

    public CheckServiceMobileAsync(Context context, int customerID) {
        mContext = context;
        this.customerID = customerID;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject request = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        paramMap.put("CustomerID", customerID);
        try {
            request = ServiceHelper.Invoke("CheckServiceMobile", paramMap, mContext);
        } catch (Exception e) {
            // getMessage may return null, so the failure listener can receive null.
            if (e != null) errMsg = e.getMessage();
        }

        return request;
    }

    @Override
    protected void onPostExecute(SoapObject request) {
        try {
            String resultXml = "";
            if (request != null) {
                resultXml = request.getProperty(0).toString();
            } else {
                // A null request is reported with whatever errMsg holds. resultXml then stays
                // empty, so the parsing block below is skipped.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(resultXml)) {
                Log.i("CheckServiceMobileAsync", resultXml);
                try {
                    ResponseResult responseResultEntity = XmlHelper.deResponseResultSerialize(resultXml);
                    if (responseResultEntity.isSuccess()) {
                        // The success body must be a JSON object. optBoolean yields false when
                        // "IsExisted" is missing or not boolean-like, so Ok then gets false rather
                        // than an error. A body that is not valid JSON throws JSONException, which
                        // is caught below and sent to Failed as text.
                        JSONObject jsonData = new JSONObject(responseResultEntity.toString());
                        boolean isExisted = jsonData.optBoolean("IsExisted");
                        OkListenerSource.notifyEvent(isExisted);
                        Log.i("CheckServiceMobileAsync", responseResultEntity.toString());
                    } else {
                        FailedListenerSource.notifyEvent(responseResultEntity.getErrorMessage());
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
