/*
 * Starts a communication by serialising a CommunicateUpBean to JSON with Gson and sending it as
 * "Value" to the "StartCommunication" service. doInBackground adds the configured database number
 * and user ID, then makes the call. onPostExecute parses the first reply property as a
 * ResponseResult. It fires OkListenerSource with a fixed success text, or FailedListenerSource
 * with the server's error or the exception string.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import jeez.pms.bean.CommunicateUpBean;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class SendCommunicateAsycTask extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    private String mAccessories;
    private CommunicateUpBean mReceiver;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public SendCommunicateAsycTask(Context context, CommunicateUpBean receiver) {
        this.mContext = context;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();

        this.mReceiver = receiver;
        // The JSON is built once, here, so changes made to the bean after construction are not
        // sent.
        mAccessories = new Gson().toJson(mReceiver);
    }

    @Override
    protected SoapObject doInBackground(Void... arg0) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName",
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("Value", mAccessories);
        try {
            return ServiceHelper.Invoke("StartCommunication", map, mContext);
        } catch (Exception ex) {
            // Fired on the worker thread with the exception message. onPostExecute then sees null
            // and fires nothing more.
            FailedListenerSource.notifyEvent(ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            String xml = result.getProperty(0).toString();
            // Empty XML fires neither listener.
            if (!TextUtils.isEmpty(xml)) {
                Log.i("xml", xml);
                try {
                    ResponseResult ret = XmlHelper
                            .deResponseResultSerialize(xml);
                    if (ret.isSuccess()) {
                        if (OkListenerSource != null)
                            OkListenerSource.notifyEvent("发送成功");
                    } else {
                        if (FailedListenerSource != null)
                            FailedListenerSource
                                    .notifyEvent(ret.getErrorMessage());
                    }
                } catch (Exception ex) {
                    // Parse failures report the full exception string, which includes the
                    // exception class name, not only its message.
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        }
    }
}
