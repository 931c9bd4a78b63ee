/*
 * Submits an express parcel information string to the "SubmitExpressInfo" service along with the
 * configured database number and user ID. errMsg carries an exception message from doInBackground
 * to onPostExecute, which runs after doInBackground returns. A successful result fires
 * OkListenerSource with its text, and every failure path fires FailedListenerSource. Neither
 * listener is null-checked here.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 提交快递信息
 */
public class SubmitExpressInfoAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    private String errMsg;
    private String expressInfo;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public SubmitExpressInfoAsync(Context context, String expressinfo) {
        this.mContext = context;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
        this.expressInfo = expressinfo;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", //数据中心
                CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID",
                CommonHelper.getConfigSingleIntKey(mContext, "UserID")); //用户ID
        map.put("ExpressInfo", expressInfo); //快递信息
        try {
            return ServiceHelper.Invoke("SubmitExpressInfo", map, mContext);
        } catch (Exception ex) {
            // Stored for onPostExecute, which runs after this method returns, so the message is
            // available when it is reported.
            errMsg = ex.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            // Starting from an empty string means a null result skips parsing once the failure has
            // been reported.
            String xml = "";
            if (result != null) {
                xml = result.getProperty(0).toString();
            } else {
                // errMsg is null here if Invoke returned null without throwing.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(xml)) {
                try {
                    // 转换为responseresult
                    ResponseResult ret = XmlHelper.deResponseResultSerialize(xml);
                    if (ret.isSuccess()) {
                        OkListenerSource.notifyEvent(ret.toString());
                    } else {
                        FailedListenerSource.notifyEvent(ret.getErrorMessage());
                    }
                } catch (Exception ex) {
                    // An exception thrown by the success listener is also caught here and passed
                    // to the failure listener.
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        } catch (Exception ex) {
            // Catches failures that happen outside the parse, such as reading the first reply
            // property.
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
