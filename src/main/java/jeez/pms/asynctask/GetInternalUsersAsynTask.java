/*
 * Fetches the system user list from the SOAP method "GetSysUsers" on a worker thread and hands the
 * parsed reply to listeners on the UI thread. doInBackground reads the database number and user ID
 * from stored config, makes the call, and keeps any exception message in errMsg rather than
 * notifying anyone. onPostExecute then picks the listener according to whether a result arrived.
 * Because errMsg is per-run state and an AsyncTask runs only once, each instance serves a single
 * request.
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
 * 获取系统用户.
 *
 */
public class GetInternalUsersAsynTask extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    /**
     * listenerSource receives every parsed outcome as a ResponseResult, failures included.
     * failListenerSource only hears about exceptions thrown by the service call, on the UI thread.
     */
    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;
    private String errMsg;

    public GetInternalUsersAsynTask(Context mContext) {
        this.mContext = mContext;
        listenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> propertyInfo = new HashMap<String, Object>();

        // Both values come from local config under "DbNumber" and "UserID" and are sent with every
        // request as DbName and UserID.
        String dbName = CommonHelper.getConfigSingleStringKey(this.mContext,
                "DbNumber");
        int userID = CommonHelper.getConfigSingleIntKey(this.mContext, "UserID");
        propertyInfo.put("DbName", dbName);
        propertyInfo.put("UserID", userID);

        try {
            result = ServiceHelper.Invoke("GetSysUsers", propertyInfo,
                    this.mContext);
        } catch (Exception e) {
            // Kept for onPostExecute, which reports it on the UI thread.
            errMsg = e.getMessage();
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        // A null result (a failed call) goes to failListenerSource; an empty first property
        // notifies no listener at all.
        if (result != null) {
            // Only the first property of the SOAP reply is read; it holds the serialized
            // ResponseResult XML that XmlHelper parses below.
            String strResult = result.getProperty(0).toString();
            Log.i("xml",strResult);
            if (!TextUtils.isEmpty(strResult)) {
                ResponseResult response = null;
                try {
                    response = XmlHelper.deResponseResultSerialize(strResult);

                    if (this.listenerSource != null && response != null) {
                        String xml = response.toString();
                        Log.i("xml",xml);
                        // When the response's string form is null, the result is turned into a
                        // failure with a "no data" message instead of being dropped, so the
                        // listener still hears of it.
                        if (xml == null) {
                            response.setSuccess(false);
                            response.setErrorMessage("没有要下载的数据哦!");
                        }
                        // The string form travels in the tag, so the listener parses the user list
                        // from there.
                        response.setTag(xml);
                        this.listenerSource.notifyEvent(response);
                    }
                } catch (Exception e) {
                    // If deserialization threw, response is still null and the listener receives
                    // null; if a later step threw, it receives the partly built response.
                    if (this.listenerSource != null) {
                        this.listenerSource.notifyEvent(response);
                    }
                }
            }

        } else {
            failListenerSource.notifyEvent(errMsg);
        }
        super.onPostExecute(result);
    }
}
