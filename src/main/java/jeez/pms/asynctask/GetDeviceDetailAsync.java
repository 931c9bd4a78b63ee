/*
 * Fetches the details of one device from the GetDeviceDetail SOAP method and passes the payload
 * XML string to listeners. doInBackground sends the device ID as Value, with the stored database
 * number and user ID, and keeps any exception message in errMsg. onPostExecute runs on the UI
 * thread and sends at most one notification. That notification carries the stored error, the
 * server's error message, a parse error or, on success, the payload.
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
 * 获取设备明细
 */
public class GetDeviceDetailAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    /**
     * Receives errMsg, the server's error message or an exception string, and any of these can be
     * null.
     */
    public ListenerSource FailedListenerSource;
    /**
     * Sent as the Value request parameter.
     */
    private int deviceID;
    private String errMsg;

    public GetDeviceDetailAsync(Context mContext, int deviceID) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.deviceID = deviceID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("Value", deviceID);
        SoapObject resObject = null;
        try {
            resObject = ServiceHelper.Invoke("GetDeviceDetail", hashMap, mContext);
        } catch (Exception e) {
            // Kept for onPostExecute, which reports it on the UI thread.
            errMsg = e.getMessage();
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            if (result != null) {
                strXml = result.getProperty(0).toString();
            } else {
                // A failed call: strXml stays empty, so there is only one failure notice.
                FailedListenerSource.notifyEvent(errMsg);
            }
            // Empty XML from a non-null result notifies neither listener.
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("GetDeviceDetailAsync", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        // Listeners parse the payload text themselves.
                        OkListenerSource.notifyEvent(responseResult.toString());
                    } else {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            // Covers errors raised while reading the first property of the result.
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
