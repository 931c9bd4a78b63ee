/*
 * Submits a prepared request value to the service operation named by Config.ADDTRAVELAPPLY,
 * sending it with the stored database number and user id. The outcome goes to two listener sources
 * created in the constructor. The OK source gets the parsed ResponseResult's string form, and the
 * failed source gets its error message or an exception text. A failed call is reported straight
 * from doInBackground, after which onPostExecute gets null and fires nothing.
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

public class AddTravelApplyAsync extends AsyncTask<Void,Void,SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private String mValue;
    public AddTravelApplyAsync(Context context,String value){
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
            soap = ServiceHelper.Invoke(Config.ADDTRAVELAPPLY, serviceParams, mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return soap;
    }

    @Override
    protected void onPostExecute(SoapObject soap) {
        try
        {	String xml = "";
            if (soap != null) {
                xml = soap.getProperty(0).toString();
                // The raw reply is logged before parsing, so a reply that fails to parse is still
                // visible in the log.
                Log.i("xml",xml);
            }
            // A null reply or empty reply text fires no event from here.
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
        }catch (Exception e){
            // Covers exceptions thrown while reading the reply's first property, reported with the
            // exception's toString.
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
