/*
 * Asks the web service, through ServiceHelper.Invoke with Config.GETNOTIFICATIONCOUNT, for the
 * current user's pending-item count and reports the outcome on one of two listener sources.
 * doInBackground builds the request from stored config values (DbNumber, UserID) and keeps any
 * exception message in errMsg. onPostExecute then runs on the UI thread: it reads the first
 * property of the reply, parses it as a ResponseResult, and raises either OkListenerSource with
 * the result's string form or FailedListenerSource with an error text. Listeners must be attached
 * to the public sources before execute is called.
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

/**
 * 获取待办事宜数量
 */
public class GetNotiCountAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Message of the exception caught in doInBackground, read later in onPostExecute; it stays
     * null when the call returned normally.
     */
    private String errMsg;

    public GetNotiCountAsync(Context mContext) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        try {
            smsSoapObject = ServiceHelper.Invoke(
                    Config.GETNOTIFICATIONCOUNT,
                    params,
                    mContext);
        } catch (Exception ex) {
            if (ex != null) {
                errMsg = ex.getMessage();

            }
        }
        return smsSoapObject;
    }

    @Override
    protected void onPostExecute(SoapObject smsSoapObject) {
        try {
            String response = "";
            if (smsSoapObject != null) {
                response = smsSoapObject.getProperty(0).toString();
            } else {
                // When the call produced nothing, response stays empty, so the parse block below
                // is skipped and this is the only failure raised.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(response)) {
                try {
                    ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                    if (result.isSuccess()) {
                        OkListenerSource.notifyEvent(result.toString());
                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
                    }
                } catch (Exception ex) {
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        } catch (Exception ex) {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
