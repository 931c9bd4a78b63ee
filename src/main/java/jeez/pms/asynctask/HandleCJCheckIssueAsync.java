/*
 * Submits caller-built bill XML to the HandleCJCheckIssue web method under BillData, with the
 * configured database number and user ID. A thrown call is kept in errMsg rather than reported at
 * once, and onPostExecute sends it to FailedListenerSource when the reply is null. Otherwise the
 * first property is decoded into a ResponseResult. Success sends a fixed confirmation string to
 * OkListenerSource, while a service error or any exception sends a message string to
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
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class HandleCJCheckIssueAsync extends AsyncTask<Void,Void,SoapObject> {


    private Context mContext;
    /**
     * BillData payload, sent exactly as the caller gave it.
     */
    private String xml;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Set only when Invoke throws; read by onPostExecute for a null reply.
     */
    private String errMsg;

    public HandleCJCheckIssueAsync(Context context, String xml) {
        this.mContext = context;
        this.xml = xml;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> params1 = new HashMap<String, Object>();
        params1.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params1.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        params1.put("BillData", xml);

        Log.d("devlog",params1.toString());
        SoapObject response = null;
        try {
            response = ServiceHelper.Invoke("HandleCJCheckIssue", params1, mContext);
        } catch (Exception e) {
            errMsg = e.getMessage();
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
            } else {
                // A null reply lands here with xml still empty, so the decode step below is
                // skipped.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(xml)) {
                Log.i("HandleCJCheckIssueAsync", xml);
                try {

                    ResponseResult res = XmlHelper
                            .deResponseResultSerialize(xml);

                    if (res.isSuccess()) {
                        // The OK listener always gets the same fixed confirmation text rather than
                        // data from the reply.
                        OkListenerSource.notifyEvent("提交成功");
                    } else {
                        // Appending "" turns a null error message into the text "null", so Log.e
                        // always gets a non-null string.
                        Log.e("HandleCJCheckIssueAsync", res.getErrorMessage() + "");
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FailedListenerSource.notifyEvent(ex.toString());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
