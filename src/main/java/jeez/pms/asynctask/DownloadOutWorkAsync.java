/*
 * Fetches out-work records from the SOAP method named by Config.GETOUTWORK in an AsyncTask. The
 * call runs in doInBackground, and the reply is parsed on the UI thread in onPostExecute. The
 * reply XML is first read as a ResponseResult. On success its payload text is parsed as OutWorks
 * and the list, which may be null, goes to Ok listeners. Otherwise the error message or the
 * exception text goes to Failed listeners.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.OutWork;
import jeez.pms.bean.OutWorks;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadOutWorkAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private Context mContext;

    public DownloadOutWorkAsync(Context context) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        param.put("MaxMessageId", 0);

        SoapObject object = null;
        try {
            object = ServiceHelper.Invoke(Config.GETOUTWORK, param, mContext);
        } catch (Exception e) {
            // A failed call notifies Failed listeners from the background thread and returns null,
            // which onPostExecute skips, so it is reported only once.
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return object;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        // When Invoke returns null without throwing, neither listener is notified.
        if (result != null) {
            String xml = result.getProperty(0).toString();
            parsexml(xml);
        }
    }

    private void parsexml(String xml) {
        // Empty reply text also notifies nobody.
        if (!TextUtils.isEmpty(xml)) {
            try {
                ResponseResult response = XmlHelper.deResponseResultSerialize(xml);
                if (response.isSuccess()) {
                    // The payload text comes from response.toString(). An empty payload or a null
                    // OutWorks parse sends a null list to Ok listeners.
                    xml = response.toString();
                    List<OutWork> outWorks = null;
                    if (!TextUtils.isEmpty(xml)) {
                        OutWorks temp = XmlHelper.deOutWorksSerialize(xml);
                        if (temp != null) {
                            outWorks = temp.getOutWorks();
                        }
                    }
                    OkListenerSource.notifyEvent(outWorks);
                } else {
                    FailedListenerSource.notifyEvent(response.getErrorMessage());
                }
            } catch (Exception e) {
                // Exception.toString gives the class name as well as the message.
                FailedListenerSource.notifyEvent(e.toString());
            }
        }
    }
}
