/*
 * Calls the CancelDealedWorkFlow2 service operation for one message, with an isApply flag set from
 * the status code given to the constructor. The stored database number and user id are sent with
 * it. onPostExecute parses the reply's first property into a ResponseResult. It fires the OK
 * source with the result's string form, or the failed source with its error message or an
 * exception's text. A failed call is reported straight from doInBackground, after which the null
 * reply makes onPostExecute fire nothing.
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

/**
 * 审批测回实现的异步请求
 */
public class CehuiAsync extends AsyncTask<Void, Void, SoapObject> {
    private int mMsgID;
    /**
     * The field starts as false, the boolean default, so any status other than 3, for example 1 or
     * 4, sends isApply=false just like 2.
     */
    private boolean isApply;
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public CehuiAsync(Context context, int msgId, int isStatus) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mMsgID = msgId;
        // 2 对应 isApply=false，3 对应 isApply=true，其余保持默认值
        if (isStatus == 2) {
            isApply = false;
        } else if (isStatus == 3) {
            isApply = true;
        }

    }

    protected SoapObject doInBackground(Void... params) {
        SoapObject soap = null;
        HashMap<String, Object> serviceParams = new HashMap<String, Object>();

        String dbname = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");

        int id = CommonHelper.getConfigSingleIntKey(mContext, "UserID");

        serviceParams.put("DbName", dbname);
        serviceParams.put("UserID", id);
        serviceParams.put("MsgID", mMsgID);
        serviceParams.put("isApply", isApply);
        Log.i("msgId", String.valueOf(mMsgID));

        try {
            soap = ServiceHelper.Invoke("CancelDealedWorkFlow2", serviceParams, mContext);
        } catch (Exception e) {
            // Reported from the background method itself; the null soap returned below then yields
            // no second event.
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return soap;
    }

    protected void onPostExecute(SoapObject soap) {
        try {
            String xml = "";
            // 调用ServiceHelper后接收到的SoapObject解析
            if (soap != null) {
                xml = soap.getProperty(0).toString();
                Log.i("xml", xml);
            }
            // A null reply leaves xml empty, so no event fires here.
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
            // Covers exceptions thrown while reading the reply's first property, reported with the
            // exception's toString.
            FailedListenerSource.notifyEvent(e.toString());
        }

    }

}
