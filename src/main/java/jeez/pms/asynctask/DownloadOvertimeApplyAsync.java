/*
 * Runs the GetJiaBanItems SOAP call in an AsyncTask and passes the parsed ResponseResult to
 * listenerSource on the UI thread. The payload text from response.toString() is stored as the
 * response's tag. When that text is null, the response is marked unsuccessful with a no-data
 * message before it is sent. failListenerSource only receives exceptions from the call itself, on
 * the background thread.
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

public class DownloadOvertimeApplyAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context _cxt;
    public ListenerSource listenerSource;
    public ListenerSource failListenerSource;

    public DownloadOvertimeApplyAsync(Context cxt) {
        _cxt = cxt;
        listenerSource = new ListenerSource();
        failListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {

        HashMap<String, Object> inParams = new HashMap<String, Object>();
        inParams.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        inParams.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        inParams.put("MaxMessageId", 0);

        SoapObject serviceResult = null;
        try {
            serviceResult = ServiceHelper.Invoke("GetJiaBanItems", inParams, _cxt);
        } catch (Exception ex) {
            // After this notify the method returns null, and onPostExecute then does nothing with
            // it.
            failListenerSource.notifyEvent(ex.getMessage());
        }

        return serviceResult;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        ResponseResult response=null;
        if (result != null) {
            String xml = result.getProperty(0).toString();
            Log.i("xml", xml);

            if(!TextUtils.isEmpty(xml))
            {
                try {

                    response = XmlHelper.deResponseResultSerialize(xml);
                    // A null ResponseResult from the parser notifies neither listener.
                    if (listenerSource != null&&response!=null) {
                        String str = response.toString();
                        Log.i("xml",str);
                        if(str==null)
                        {
                            response.setSuccess(false);
                            response.setErrorMessage("没有要下载的数据哦!");
                        }
                        // The tag is set in both branches, so listeners read the payload text from
                        // the tag and get null there when there was no data.
                        response.setTag(str);
                        listenerSource.notifyEvent(response);
                    }
                } catch (Exception ex) {
                    // On a parse error listenerSource is still notified, with the response as far
                    // as it was built; that is null if deserialization itself threw.
                    if (listenerSource != null) {
                        listenerSource.notifyEvent(response);
                    }
                }
            }
        }

        super.onPostExecute(result);
    }


}
