/*
 * Deletes one email message by its MessageID through the delete-email service. The service call
 * runs on a worker thread, and a call exception goes straight to FailedListenerSource from there.
 * onPostExecute passes the reply's first property to parsexml, which sends the Boolean success
 * flag to OkListenerSource. Both a successful delete and a server refusal therefore reach Ok, and
 * Failed sees only exception text.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DeleteEmailAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    /**
     * Sent to the service under the key "MessageID".
     */
    private int mMessageID;

    public DeleteEmailAsync(Context context, int messageID) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mMessageID = messageID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject request = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        paramMap.put("MessageID", mMessageID);
        try {
            request = ServiceHelper.Invoke(Config.DELETEEMAIL, paramMap, mContext);
        } catch (Exception e) {
            // The null return after this makes onPostExecute skip parsing, so the failure is
            // reported once.
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return request;
    }

    @Override
    protected void onPostExecute(SoapObject request) {
        if (request != null) {
            String results = request.getProperty(0).toString();
            parsexml(results);
        }
    }

    private void parsexml(String xml) {
        // An empty reply notifies neither listener.
        if (!TextUtils.isEmpty(xml)) {
            try {
                ResponseResult responseResultEntity = XmlHelper.deResponseResultSerialize(xml);
                if (OkListenerSource != null) {
                    // Listeners must test the Boolean, because false here still means the call
                    // itself completed.
                    OkListenerSource.notifyEvent(responseResultEntity.isSuccess());
                }
            } catch (Exception e) {
                if (FailedListenerSource != null) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        }
    }
}
