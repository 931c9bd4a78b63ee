/*
 * Sends a text message through the "SendMessage" service. The Message passed to execute supplies
 * the content and recipient, which go out as Value and Phone along with the configured database
 * number and user ID. On success listnerSource receives Boolean true. On failure
 * failListenerSource receives a message string.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.Message;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class SendMessageAsync extends AsyncTask<Message, Void, SoapObject> {

    private Context _cxt;
    public ListenerSource listnerSource;
    public ListenerSource failListenerSource;

    public SendMessageAsync(Context context) {
        _cxt = context;
        listnerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Message... message) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName",
                CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        map.put("UserID",
                CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        map.put("Value", message[0].getContent());
        map.put("Phone", message[0].getRecipient());
        try {
            result = ServiceHelper.Invoke("SendMessage", map, _cxt);
            return result;
        } catch (Exception ex) {
            // Fired on the worker thread. Returning null makes onPostExecute skip all further
            // handling.
            failListenerSource.notifyEvent(ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            String xml = result.getProperty(0).toString();
            Log.i("xml", xml);
            // Empty XML fires neither listener.
            if (!TextUtils.isEmpty(xml)) {
                try {
                    ResponseResult ret = XmlHelper
                            .deResponseResultSerialize(xml);

                    if (ret.isSuccess()) {
                        if (listnerSource != null)
                            listnerSource.notifyEvent(ret.isSuccess());
                    } else {
                        if (failListenerSource != null)
                            failListenerSource.notifyEvent(ret
                                    .getErrorMessage());
                    }
                } catch (Exception ex) {
                    if (failListenerSource != null)
                        failListenerSource.notifyEvent(ex.getMessage());
                }
            }

        }

    }

}
