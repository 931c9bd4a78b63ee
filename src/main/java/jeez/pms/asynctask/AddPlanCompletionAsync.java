/*
 * Sends a prepared value to the AddPlanCompletion service operation and reports the outcome
 * through an OK and a failed listener source, both created in the constructor. doInBackground logs
 * the parameter map and stores a call exception's message in errMsg instead of reporting it. When
 * no reply came, onPostExecute fires the failed source with errMsg. Otherwise it parses the
 * reply's first property as a ResponseResult. It passes the result's string form, held as
 * planCompletionid, to the OK source, or its error message to the failed source.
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

public class AddPlanCompletionAsync extends AsyncTask<Void, Void, SoapObject> {
    private String errMsg;
    private Context mContext;
    private String value;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public AddPlanCompletionAsync(Context context, String value) {
        this.mContext = context;
        this.value = value;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject soap = null;
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();
        serviceParams.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        serviceParams.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        serviceParams.put("Value", value);
        // The whole parameter map, user id and value included, goes to the debug log before the
        // call.
        Log.d("devtag", serviceParams.toString());
        try {
            soap = ServiceHelper
                    .Invoke("AddPlanCompletion", serviceParams, mContext);
        } catch (Exception e) {
            // Kept for onPostExecute, which reports it when the reply is null.
            errMsg = e.getMessage();
        }
        return soap;
    }

    @Override
    protected void onPostExecute(SoapObject soap) {
        try {
            String xml = "";
            if (soap != null) {
                xml = soap.getProperty(0).toString();
            } else {
                // On a null reply xml stays empty, so this is the only event fired for a failed
                // call.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(xml)) {
                Log.i("AddPlanCompletionAsync", xml);
                ResponseResult result;
                try {
                    result = XmlHelper.deResponseResultSerialize(xml);
                    if (result.isSuccess()) {
                        // The fallback message fires only if toString returns null; any returned
                        // string, even an empty one, goes to the OK source.
                        if (result.toString() != null) {
                            String planCompletionid = result.toString();
                            OkListenerSource.notifyEvent(planCompletionid);
                        } else {
                            FailedListenerSource.notifyEvent("提交计划出错啦");
                        }
                    } else {
                        Log.e("AddPlanCompletionAsync", result.getErrorMessage());
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            // Catches what is thrown outside the parse, such as reading the reply's first
            // property, and reports it the same way.
            e.printStackTrace();
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
