/*
 * Calls the SOAP method named by Config.NOTENDOUTWORK with the configured database and user, and
 * reports the parsed reply to one of two listeners. A successful reply sends the response's string
 * form to OkListenerSource. Anything else sends a message to FailedListenerSource; a call
 * exception is reported from the worker thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取待收工
 *
 */
public class GetNotEndOutWorkAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public GetNotEndOutWorkAsync(Context mContext) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> propertyInfo = new HashMap<String, Object>();
        /*
         * 参数：dbName---公司缩写 UserID---用户ID
		 */
        String dbName = CommonHelper.getConfigSingleStringKey(this.mContext,
                "DbNumber");
        int userID = CommonHelper.getConfigSingleIntKey(this.mContext, "UserID");
        propertyInfo.put("DbName", dbName);
        propertyInfo.put("UserID", userID);
        try {
            // The method name comes from Config.NOTENDOUTWORK, so pointing this task at another
            // service means changing that constant.
            result = ServiceHelper.Invoke(Config.NOTENDOUTWORK, propertyInfo,
                    this.mContext);
        } catch (Exception e) {
            // Notified off the UI thread, and the null result that follows makes onPostExecute do
            // nothing.
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        // Only a non-null result is processed; unlike some sibling tasks, an empty first property
        // is still parsed.
        if (result != null) {
            String strResult = result.getProperty(0).toString();
            try {
                ResponseResult response = XmlHelper
                        .deResponseResultSerialize(strResult);
                if (response.isSuccess()) {
                    OkListenerSource.notifyEvent(response.toString());
                } else {
                    FailedListenerSource.notifyEvent(response
                            .getErrorMessage());
                }
            } catch (Exception e) {
                // Parse failures report only the exception's message, which can be null.
                FailedListenerSource.notifyEvent(e.getMessage());
            }
        }
    }
}
