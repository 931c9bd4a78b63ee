/*
 * Sends the caller's HtReturn string, with the configured database number and user ID, to the
 * Config.WORKFLOWAFTERSELECTEDUSERLIST service call. doInBackground makes the call and returns the
 * raw SOAP reply. onPostExecute reads the reply's first property as XML, decodes a ResponseResult
 * and routes the outcome. A success delivers the string form of the result to OkListenerSource. A
 * service error, a decode exception or an invoke exception delivers a message string to
 * FailedListenerSource.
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

public class GetWorkFlowAfterSelectedUserListAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Passed through unchanged to the service under the Config.HTRETURN key.
     */
    private String mHtReturn;
    private String mUserList;
    private int mEntityID;
    private int mBillID;
    private int mMsgID;


    /**
     * The listener sources are created here; handlers must be attached before the task runs to
     * catch its notifications.
     */
    public GetWorkFlowAfterSelectedUserListAsync(Context mContext, String mHtReturn) {

        this.mContext = mContext;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        this.mHtReturn = mHtReturn;
    }


    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> params1 = new HashMap<String, Object>();
        params1.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params1.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));

        params1.put(Config.HTRETURN, mHtReturn);

        Log.d("devlog","map = "+params1.toString());

        SoapObject response = null;
        try {
            response = ServiceHelper.Invoke(Config.WORKFLOWAFTERSELECTEDUSERLIST, params1, mContext);
        } catch (Exception e) {
            // A failed call leaves response null, so this message is the only report of the
            // failure.
            FailedListenerSource.notifyEvent(e.getMessage());
        } finally {
            // Returning from finally swallows any throwable and always returns response, which is
            // null after an Invoke failure.
            return response;

        }
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String xml = "";
            if (null != result) {
                xml = result.getProperty(0).toString();
            }
            // A null reply leaves xml empty, so the task ends here without a further notification.
            if (!TextUtils.isEmpty(xml)) {
                Log.i("afterselectuser", xml);
                try {

                    ResponseResult res = XmlHelper
                            .deResponseResultSerialize(xml);

                    if (res.isSuccess()) {
                        OkListenerSource.notifyEvent(res.toString());
                    } else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception ex) {
                    FailedListenerSource.notifyEvent(ex.toString());
                }

            }
        } catch (Exception ex) {
            // The outer catch covers failures outside the decode step, such as getProperty(0) on a
            // reply that has no properties.
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
