/*
 * Calls the SOAP method "NotBeginOutWork" with the configured database and user, and reports the
 * parsed reply to one of two listeners. OkListenerSource gets the response's string form on
 * success. FailedListenerSource gets the server's error message, a parse exception's message, or a
 * call exception's message, which is sent from the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取待出工
 *
 */
public class GetNotBeginOutWorkAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public GetNotBeginOutWorkAsync(Context mContext) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> propertyInfo = new HashMap<String, Object>();
        /*
         * 参数：dbName---公司缩写 UserID---用户ID
		 */
        String dbName = CommonHelper.getConfigSingleStringKey(this.mContext,
                "DbNumber");
        int userID = CommonHelper.getConfigSingleIntKey(this.mContext, "UserID");
        propertyInfo.put("DbName", dbName);
        propertyInfo.put("UserID", userID);
        try {
            result = ServiceHelper.Invoke("NotBeginOutWork", propertyInfo,
                    this.mContext);
        } catch (Exception e) {
            // Runs on the worker thread; onPostExecute then receives null and reports nothing
            // more.
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            // There is no emptiness check here, so an empty first property is still handed to the
            // parser, and any exception from parsing goes to FailedListenerSource.
            String strResult = result.getProperty(0).toString();
            try {
                ResponseResult response = XmlHelper
                        .deResponseResultSerialize(strResult);
                // The log line runs before the success check, so failed replies are logged too.
                Log.i("notbeginoutwork",response.toString());
                if (response.isSuccess()) {
                    OkListenerSource.notifyEvent(response.toString());
                } else {
                    FailedListenerSource.notifyEvent(response
                            .getErrorMessage());
                }
            } catch (Exception e) {
                // getMessage can be null for some exceptions, so the failure listener may receive
                // null.
                FailedListenerSource.notifyEvent(e.getMessage());
            }
        }
    }
}
