/*
 * Submits a grab request for one message ID through the GrabBillForCustomerService web method,
 * with the configured database number and user ID. onPostExecute decodes the first property of the
 * reply into a ResponseResult. Only a success with an empty error message counts as a win, and it
 * sends the fixed token "qd_successed" to OkListenerSource. Every other outcome sends a string to
 * FailedListenerSource: a service error, a success that carries error text, a decode exception or
 * an invoke exception.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GrabBillForCustomerServiceAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Sent unchanged as the integer Value parameter.
     */
    private int msgID;

    public GrabBillForCustomerServiceAsync(Context mContext, int msgID) {
        this.mContext = mContext;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        this.msgID = msgID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> params1 = new HashMap<String, Object>();
        params1.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params1.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        params1.put("Value", msgID);
        SoapObject response = null;
        try {
            response = ServiceHelper.Invoke("GrabBillForCustomerService", params1, mContext);
        } catch (Exception e) {
            // response stays null, and the return in finally discards anything thrown, so
            // onPostExecute later finds empty xml and sends nothing more.
            FailedListenerSource.notifyEvent(e.getMessage());
        } finally {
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
            if (!TextUtils.isEmpty(xml)) {
                Log.i("GrabBillForCustomerServiceAsync", xml);
                try {

                    ResponseResult res = XmlHelper
                            .deResponseResultSerialize(xml);
                    if (res.isSuccess()) {
                        // a successful response may still carry an error message
                        if (TextUtils.isEmpty(res.getErrorMessage())) {
                            // The OK listener gets only this fixed token, never data from the
                            // reply.
                            OkListenerSource.notifyEvent("qd_successed");
                        } else {
                            FailedListenerSource.notifyEvent(res.getErrorMessage());
                        }
                    } else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception ex) {
                    FailedListenerSource.notifyEvent(ex.toString());
                }

            }
        } catch (Exception ex) {
            // Covers errors outside the inner decode step, such as reading property 0 from a reply
            // with no properties.
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
