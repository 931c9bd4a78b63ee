/*
 * Sends the old and new password to the change-password service and reports the outcome through
 * two listener sources. doInBackground runs on a worker thread. It builds the parameter map from
 * the stored database number, the user id and both passwords, then invokes the service.
 * onPostExecute runs on the UI thread: it takes the reply's first property as XML and parses it
 * into a ResponseResult. OkListenerSource gets the result's string form on success, and
 * FailedListenerSource gets the error message or exception text otherwise.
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

public class ChangePasswordAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;

    /**
     * Both sources are public so callers can attach listeners after construction, and they must do
     * so before execute, because a failure can fire from the worker thread.
     */
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private String mOldPassword;
    private String mNewPassword;

    public ChangePasswordAsync(Context context, String oldPassword, String newPassword) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject request = null;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        paramMap.put(Config.OLDPASSWORD, mOldPassword);
        paramMap.put(Config.NEWPASSWORD, mNewPassword);
        try {
            // An exception here is reported at once on the worker thread and null is returned, so
            // onPostExecute sees an empty string and notifies nothing more; each failure reaches
            // listeners only once.
            request = ServiceHelper.Invoke(Config.CHANGEPASSWORD, paramMap, mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return request;
    }

    @Override
    protected void onPostExecute(SoapObject request) {
        try {
            String resultXml = "";
            if (request != null) {
                resultXml = request.getProperty(0).toString();
                Log.i("xml", resultXml);
            }
            // An empty reply, from a null request or a blank first property, ends with no listener
            // called.
            if (!TextUtils.isEmpty(resultXml)) {
                try {
                    ResponseResult responseResultEntity = XmlHelper.deResponseResultSerialize(resultXml);
                    if (responseResultEntity.isSuccess()) {
                        OkListenerSource.notifyEvent(responseResultEntity.toString());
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
