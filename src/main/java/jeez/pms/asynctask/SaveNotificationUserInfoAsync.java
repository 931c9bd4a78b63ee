/*
 * Registers a push channel ID and notification user ID with the server through the
 * SAVENOTIFICATIONUSERINFO call and reports the result mostly as a Boolean. doInBackground builds
 * the request from the configured database number and user ID, the two IDs, a fixed device type
 * and the push channel number. onPostExecute hands the reply XML to parseXml. OkListenerSource
 * receives true on success. FailedListenerSource receives false when the call fails or the server
 * refuses, or the exception text when parsing fails.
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

public class SaveNotificationUserInfoAsync extends
        AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    private String mChannelID;
    private String mNotiUserID;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int pushID;

    public SaveNotificationUserInfoAsync(Context context, String channelID,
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
        // The device type is always sent as 3; nothing in this task varies it.
        map.put(Config.DEVICETYPE, 3);
        map.put(Config.PUSHCHANNELID, pushID);
        try {
            return ServiceHelper.Invoke(Config.SAVENOTIFICATIONUSERINFO, map,
                    mContext);
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            try {
                // A reply that throws while being read here is dropped silently, so neither
                // listener fires.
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
                Log.i("JeezZhangjie", xml);
                ResponseResult ret = XmlHelper.deResponseResultSerialize(xml);
                if (ret.isSuccess()) {
                    if (OkListenerSource != null)
                        OkListenerSource.notifyEvent(true);
                } else {
                    if (FailedListenerSource != null)
                        FailedListenerSource.notifyEvent(false);
                }
            } catch (Exception ex) {
                // This listener is given a String here but a Boolean elsewhere, so a subscriber
                // must accept both types.
                if (FailedListenerSource != null)
                    FailedListenerSource.notifyEvent(ex.toString());
            }
        }

    }
}
