/*
 * Sends one string value to the create-warehouse-bill service and passes the parsed ResponseResult
 * object itself, not its text, to the listeners. doInBackground takes the value from the first
 * execute argument and only logs call exceptions. All notification therefore happens in
 * onPostExecute on the UI thread, which routes the result to Ok or Failed by its success flag.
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

public class CreateWareHouseBillAsync extends AsyncTask<String, Void, SoapObject>{
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context _cxt;

    public CreateWareHouseBillAsync(Context context) {
        _cxt = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(String... params) {
        // execute must be given at least one string. With none, this line throws
        // ArrayIndexOutOfBoundsException on the worker thread, outside the try.
        String value = params[0];
        SoapObject request = null;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        paramMap.put("Value", value);

        try {
            request = ServiceHelper.Invoke(Config.CREATEWAREHOUSEBILL, paramMap, _cxt);
        } catch (Exception e) {
            // The exception is only logged. The null return leads onPostExecute to notify Failed
            // with null.
            Log.e(Config.CREATEWAREHOUSEBILL, e.toString());
        }
        return request;
    }

    @Override
    protected void onPostExecute(SoapObject request) {
        if (request != null) {
            String results = request.getProperty(0).toString();
            // A blank first property notifies neither listener.
            if (!TextUtils.isEmpty(results)) {
                ResponseResult errorMsg = null;
                try {
                    errorMsg = XmlHelper.deResponseResultSerialize(results);
                    if (errorMsg.isSuccess()) {
                        if (OkListenerSource != null) {
                            OkListenerSource.notifyEvent(errorMsg);
                        }
                    } else {
                        if (FailedListenerSource != null) {
                            FailedListenerSource.notifyEvent(errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // If deserialization threw, errorMsg is still null and Failed gets null. If a
                    // listener threw after parsing succeeded, Failed gets the parsed result, so a
                    // success can be followed by a failure notification.
                    if (FailedListenerSource != null) {
                        FailedListenerSource.notifyEvent(errorMsg);
                    }
                }
            }
        } else if (FailedListenerSource != null) {
            // Failed gets null when the call threw or returned nothing, so handlers must accept a
            // null ResponseResult.
            FailedListenerSource.notifyEvent((ResponseResult) null);
        }
    }
}
