/*
 * Submits a prepared request value to the service operation named by Config.ADDOUTWORK and reports
 * the outcome through two listener sources. The constructor stores the context and value and
 * creates both sources, which callers subscribe to before calling execute. doInBackground builds
 * the parameter map from the stored database number, user id and value. onPostExecute reads the
 * reply's first property as XML and parses it into a ResponseResult. It then fires
 * OkListenerSource with the result's string form or FailedListenerSource with its error message.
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
 * 公出申请的异步任务
 */
public class AddOutWorkAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    private String mValue;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public AddOutWorkAsync(Context context, String value) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mValue = value;
    }

    protected SoapObject doInBackground(Void... params) {
        SoapObject soap = null;
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();
        serviceParams.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        serviceParams.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        serviceParams.put("Value", mValue);
        // The workflow definition id is sent only when both conditions hold; for example
        // ApiVersion 40800 with WfWorkFlowDefID 0 leaves it out.
        if (Config.ApiVersion >= 40800 && Config.WfWorkFlowDefID != 0) {
            serviceParams.put("WfWorkFlowDefID", Config.WfWorkFlowDefID);
        }
        try {
            soap = ServiceHelper.Invoke(Config.ADDOUTWORK, serviceParams, mContext);
        } catch (Exception e) {
            // A failed call is reported here, and the null soap returned below makes onPostExecute
            // fire nothing further.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return soap;
    }

    protected void onPostExecute(SoapObject soap) {
        try {
            String xml = "";
            if (soap != null) {
                xml = soap.getProperty(0).toString();
            }
            // A null reply or empty reply text fires no event at all.
            if (!TextUtils.isEmpty(xml)) {
                ResponseResult result;
                try {
                    result = XmlHelper.deResponseResultSerialize(xml);
                    if (result.isSuccess()) {
                        OkListenerSource.notifyEvent(result.toString());
                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
