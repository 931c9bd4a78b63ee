/*
 * Fetches an employee's head data by ID through the service named by Config.GETEMPLOYEESHEADBYID
 * and hands the parsed ResponseResult object itself to listenerSource. Unlike the string-based
 * tasks, the success listener receives the whole result. Its tag is set to the result's string
 * form, and parse problems are also reported to listenerSource. failListenerSource fires only when
 * the background call throws.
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

public class GetHeadAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;
    private Context _cxt;
    /**
     * Sent to the service under the key Value.
     */
    private int ID;

    public GetHeadAsync(Context cxt, int id) {
        _cxt = cxt;
        listenerSource = new ListenerSource();
        failListenerSource=new ListenerSource();
        ID = id;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        param.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        param.put("Value", ID);
        SoapObject soapObject = null;
        try {
            soapObject = ServiceHelper.Invoke(Config.GETEMPLOYEESHEADBYID, param, _cxt);
        } catch (Exception ex) {
            // This is the only path that reaches failListenerSource. The null return makes
            // onPostExecute do nothing more.
            failListenerSource.notifyEvent(ex.getMessage());
        }
        return soapObject;
    }

    @Override
    protected void onPostExecute(SoapObject soapObject) {

        if (soapObject != null) {
            String strXml = soapObject.getProperty(0).toString();
            if (!TextUtils.isEmpty(strXml)) {
                ResponseResult ResponseResult = null;
                try {
                    ResponseResult = XmlHelper.deResponseResultSerialize(strXml);
                    // Both checks must pass before any event fires. A null parse result is passed
                    // on only through the catch branch.
                    if (listenerSource != null && ResponseResult != null) {
                        String xml=ResponseResult.toString();
                        Log.i("xml",xml);
                        // If the string form is null, the result is marked unsuccessful with the
                        // message "No data to download!" and is still sent to listenerSource.
                        if (xml==null) {
                            ResponseResult.setSuccess(false);
                            ResponseResult.setErrorMessage("没有要下载的数据哦!");
                        }
                        // The tag carries the string form, so listeners can read the payload from
                        // getTag after checking isSuccess.
                        ResponseResult.setTag(xml);
                        listenerSource.notifyEvent(ResponseResult);
                    }
                } catch (Exception e) {

                    if (listenerSource != null) {
                        // A parse exception is reported on the success listener with whatever
                        // result exists, which may be null if deserialization itself threw.
                        listenerSource.notifyEvent(ResponseResult);
                    }
                }
            }
        }
        super.onPostExecute(soapObject);
    }
}
