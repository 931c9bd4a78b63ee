/*
 * Submits a prepared request value to the service operation named by Config.ADDTIAOXIUSQ and
 * reports the outcome through an OK and a failed listener source. The constructor stores the
 * context and value and creates both sources. doInBackground sends the stored database number,
 * user id and value, and keeps a call exception's message in errMsg. When no reply came,
 * onPostExecute reports that message. Otherwise it parses the reply's first property into a
 * ResponseResult and fires the OK source with its string form or the failed source with its error
 * message.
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
 * 调休申请
 */
public class AddTiaoXiuAsync extends AsyncTask<Void,Void,SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private String mValue;
    private String errMsg;
    public AddTiaoXiuAsync(Context context,String value){
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mValue = value;
    }
    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject soap = null;
        HashMap<String, Object> serviceParams = new HashMap<String,Object>();
        serviceParams.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        serviceParams.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        serviceParams.put("Value", mValue);
        try {
            soap = ServiceHelper.Invoke(Config.ADDTIAOXIUSQ, serviceParams, mContext);
        } catch (Exception e) {
            // Kept for onPostExecute, which reports it on the UI thread.
            errMsg = e.getMessage();
        }
        return soap;
    }

    @Override
    protected void onPostExecute(SoapObject soap) {
        try
        {
            String xml = "";
            if (soap != null) {
                xml = soap.getProperty(0).toString();
            } else {
                // A failed call: xml stays empty, so no second event follows.
                FailedListenerSource.notifyEvent(errMsg);
            }
            // A reply whose text is empty fires no event.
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
                    // A parse failure is reported with the exception's toString, which includes
                    // its class name as well as its message.
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        }catch (Exception e){
            // The outer catch covers exceptions thrown while reading the reply's first property.
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
