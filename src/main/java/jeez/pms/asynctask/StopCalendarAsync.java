/*
 * Stops the calendar entry with the given ID through the STOPCALENDAR service call, sending the ID
 * as "Value" together with the database number and user ID. Whenever the reply parses,
 * OkListenerSource receives the result's success flag, whether true or false. FailedListenerSource
 * is used only for a call exception or a parse error.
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

public class StopCalendarAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int mID;

    public StopCalendarAsync(Context context, int id) {
        this.mContext = context;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        this.mID = id;
    }

    @Override
    protected SoapObject doInBackground(Void... arg0) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName",
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("Value", mID);
        try {
            return ServiceHelper.Invoke(Config.STOPCALENDAR, map, mContext);
        } catch (Exception ex) {
            // Reported from the worker thread. The null return means onPostExecute does nothing.
            FailedListenerSource.notifyEvent(ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null)
            parseXml(result.getProperty(0).toString());
    }

    private void parseXml(String xml) {

        // Empty XML fires neither listener.
        if (!TextUtils.isEmpty(xml)) {
            try {
                ResponseResult ret = XmlHelper.deResponseResultSerialize(xml);
                // This also fires when the server refuses, passing false, so subscribers must
                // check the Boolean instead of treating the call as a success.
                if (OkListenerSource != null)
                    OkListenerSource.notifyEvent(ret.isSuccess());
            } catch (Exception ex) {
                if (FailedListenerSource != null)
                    FailedListenerSource.notifyEvent(ex.toString());
            }
        }

    }
}
