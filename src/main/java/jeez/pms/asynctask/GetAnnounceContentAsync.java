/*
 * Loads the content of one announcement by ID. On success it passes the ResponseResult envelope
 * itself, not a parsed body, to listenerSource. The ID comes from the first argument to execute().
 * doInBackground sends it to GetAnnouncesContent together with the stored database number and user
 * ID. onPostExecute reads the first property of the reply as an envelope. Unsuccessful envelopes
 * and parse errors go to failListenerSource as a String.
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
 * 异步获取通知公告内容
 *
 */
public class GetAnnounceContentAsync extends AsyncTask<Integer, Void, SoapObject> {

    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;
    private Context _cxt;

    public GetAnnounceContentAsync(Context cxt) {
        this._cxt = cxt;
        listenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Integer... params) {
        SoapObject result = null;
        // Precondition: execute() must be given at least one Integer. An empty call throws here,
        // before any request is made.
        int annouceID = params[0];
        HashMap<String, Object> map = new HashMap<>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        map.put("AnnounceID", annouceID);
        try {
            result = ServiceHelper.Invoke("GetAnnouncesContent", map, _cxt);
        } catch (Exception ex) {
            failListenerSource.notifyEvent(ex.getMessage());
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        // A null result is skipped here. A call that threw was already reported from
        // doInBackground.
        if (result != null) {
            String resString = result.getProperty(0).toString();
            Log.i("GetAnnounceContentAsync", resString);
            if (!TextUtils.isEmpty(resString)) {
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(resString);
                    Log.i("GetAnnounceContentAsync", responseResult.toString());
                    if (responseResult.isSuccess()) {
                        // Listeners get the whole envelope and must extract the content from it
                        // themselves.
                        listenerSource.notifyEvent(responseResult);
                    } else {
                        failListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception ex) {
                    if (failListenerSource != null)
                        failListenerSource.notifyEvent(ex.toString());
                }
            }
        }
        // Runs after the listeners have been notified, whichever branch was taken.
        super.onPostExecute(result);
    }


}
