/*
 * Calls the SOAP method "GetNewHead" with an update time and an employee ID and passes the parsed
 * ResponseResult to listenerSource, with the reply's string form in its tag. Success and
 * server-side failure both reach listenerSource, so the listener must check isSuccess. A thrown
 * call goes to failListenerSource from the worker thread, and onPostExecute then sees null and
 * notifies nobody.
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
 * 获取新表头数据(GetNewHead)
 */
public class GetNewHeadAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context _cxt;
    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;
    private String UpdateTime;
    private String EmployeeID;

    public GetNewHeadAsync(Context cxt, String UpdateTime, String EmployeeID) {
        this._cxt = cxt;
        this.listenerSource = new ListenerSource();
        this.failListenerSource = new ListenerSource();
        this.UpdateTime = UpdateTime;
        this.EmployeeID = EmployeeID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        // An empty or null employee ID is sent as "0"; for example new GetNewHeadAsync(cxt, t, "")
        // sends EmployeeID "0". The field itself is overwritten, so the instance keeps "0"
        // afterwards.
        if (TextUtils.isEmpty(EmployeeID)) {
            EmployeeID = "0";
        }
        HashMap<String, Object> propertyInfo = new HashMap<String, Object>();
        /*
         * 参数：dbName---公司缩写 UserID---用户ID
		 */
        String dbName = CommonHelper.getConfigSingleStringKey(this._cxt,
                "DbNumber");
        int userID = CommonHelper.getConfigSingleIntKey(this._cxt, "UserID");
        propertyInfo.put("DbName", dbName);
        propertyInfo.put("UserID", userID);
        // UpdateTime is passed through without any check or formatting.
        propertyInfo.put("UpdateTime", UpdateTime);
        propertyInfo.put("EmployeeID", EmployeeID);
        try {
            result = ServiceHelper.Invoke("GetNewHead", propertyInfo,
                    this._cxt);
        } catch (Exception e) {
            // Notified on the worker thread rather than the UI thread.
            failListenerSource.notifyEvent(e.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            String strResult = result.getProperty(0).toString();
            Log.i("newhead",strResult);
            if (!TextUtils.isEmpty(strResult)) {
                ResponseResult response = null;
                try {
                    response = XmlHelper
                            .deResponseResultSerialize(strResult);

                    if (this.listenerSource != null && response != null) {
                        String xml = response.toString();
                        Log.i("hxml", xml);
                        // A null string form is marked as a failure but, unlike the user-list
                        // request, no error message is set.
                        if (xml == null) {
                            response.setSuccess(false);
                        }
                        response.setTag(xml);
                        this.listenerSource.notifyEvent(response);
                    }
                } catch (Exception e) {
                    // If deserialization threw, response is still null and the listener receives
                    // null.
                    if (this.listenerSource != null) {
                        this.listenerSource.notifyEvent(response);
                    }
                }
            }
        }
        super.onPostExecute(result);
    }
}
