/*
 * Unregisters a push channel ID and notification user ID through the "StopNotificationUserInfo"
 * call. It sends the same fields as SaveNotificationUserInfoAsync, including device type 3. The
 * reply is parsed into a ResponseResult. OkListenerSource receives true on success.
 * FailedListenerSource receives false when the call fails or the server refuses, or the exception
 * string when parsing throws.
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

public class StopNotificationUserInfoAsync extends
        AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    private String mChannelID;
    private String mNotiUserID;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int pushID;

    public StopNotificationUserInfoAsync(Context context, String channelID,
                                         String notiUserID, int pushid) {
        this.mContext = context;
        this.mChannelID = channelID;
        this.mNotiUserID = notiUserID;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        this.pushID = pushid;

    }

    @Override
    protected SoapObject doInBackground(Void... params) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName",
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put(Config.CHANNELID, mChannelID);
        map.put(Config.NOTIUSERID, mNotiUserID);
        map.put(Config.DEVICETYPE, 3);
        map.put(Config.PUSHCHANNELID, pushID);
        try {

            // Logs both IDs just before the call is made.
            Log.i("channelid", mChannelID);
            Log.i("notiuserid", mNotiUserID);
            return ServiceHelper.Invoke("StopNotificationUserInfo", map,
                    mContext);
        } catch (Exception e) {
            // The stack trace is printed and null returned, which onPostExecute turns into a false
            // notification.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            try {
                // An exception while reading the reply is dropped here, so neither listener fires.
                parseXml(result.getProperty(0).toString());
            } catch (Exception ex) {
            }
        } else {
            if (FailedListenerSource != null)
                FailedListenerSource.notifyEvent(false);
        }

    }

    private void parseXml(String xml) {

        // An empty XML string fires neither listener.
        if (!TextUtils.isEmpty(xml)) {
            try {
                // 转换为responseresult
                Log.i("wj", xml);
                ResponseResult ret = XmlHelper.deResponseResultSerialize(xml);
                if (ret.isSuccess()) {
                    if (OkListenerSource != null)
                        OkListenerSource.notifyEvent(true);
                } else {
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(false);
                }
            } catch (Exception ex) {
                // This listener is given a String here but a Boolean elsewhere, so subscribers
                // must accept both types.
                if (FailedListenerSource != null)
                    FailedListenerSource.notifyEvent(ex.toString());
            }
        }

    }
}
