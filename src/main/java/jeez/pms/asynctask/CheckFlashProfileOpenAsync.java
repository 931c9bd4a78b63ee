/*
 * Calls the CheckFlashProfileOpen service with only the stored database number and relays the
 * parsed reply to two listener sources. The call runs in doInBackground on a worker thread.
 * onPostExecute on the UI thread turns the first property of the reply into a ResponseResult and
 * routes it by its success flag.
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

public class CheckFlashProfileOpenAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public CheckFlashProfileOpenAsync(Context context) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject request = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        try {
            // On an exception the failure is reported from the worker thread and null is returned,
            // so onPostExecute adds no second notification.
            request = ServiceHelper.Invoke("CheckFlashProfileOpen", paramMap, mContext);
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
            }
            // A null or blank reply notifies nobody, so callers waiting on either listener get no
            // answer in that case.
            if (!TextUtils.isEmpty(resultXml)) {
                Log.i("GetFlashPhone", resultXml);
                try {
                    ResponseResult responseResultEntity = XmlHelper.deResponseResultSerialize(resultXml);
                    if (responseResultEntity.isSuccess()) {
                        // OkListenerSource receives the ResponseResult's string form, not the
                        // object, so listeners must parse that text themselves.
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
