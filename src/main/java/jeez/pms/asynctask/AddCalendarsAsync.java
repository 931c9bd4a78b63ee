/*
 * Posts a calendar value to the ADDCALENDAR operation, with a flag under the Config.ISFLAG key
 * plus the configured database number and user id. The raw reply is logged under the tag "xml" and
 * then parsed as a ResponseResult. Success fires OkListenerSource with the result text; otherwise
 * FailedListenerSource gets the error message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CalendarDb;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class AddCalendarsAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private String mValue;
    private boolean mIsFlag;

    public AddCalendarsAsync(Context context, String value, boolean isFlag) {
        this.mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

        mValue = value;
        mIsFlag = isFlag;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject retSo = null;
        new CalendarDb(mContext).getMaxCalendarID();
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        maps.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        maps.put("Value", mValue);
        // Unlike the string value, the flag goes into the map as a boxed Boolean.
        maps.put(Config.ISFLAG, mIsFlag);

        try {
            // A throwing call is reported from the worker thread and yields null, which
            // onPostExecute then skips.
            retSo = ServiceHelper.Invoke(Config.ADDCALENDAR, maps, this.mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return retSo;
    }

    @Override
    protected void onPostExecute(SoapObject result) {

        try {

            String xml = "";

            if (result != null) {
                xml = result.getProperty(0).toString();
                Log.i("xml", xml);
            }

            // Nothing is notified when the result is null or its first property prints as empty.
            if (!TextUtils.isEmpty(xml)) {

                try {
                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);

                    if (res.isSuccess()) {
                        OkListenerSource.notifyEvent(res.toString());
                    } else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }

        } catch (Exception e) {
            // The outer catch covers failures in reading or logging the reply.
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
