/*
 * Loads base data through the "GetProtestBaseData" call and turns it into a Properties_Importances
 * object for OkListenerSource. Only the stored DbNumber and UserID are sent. The reply's first
 * property is parsed directly into that bean, without a ResponseResult wrapper, so no server
 * success flag is checked here. Call failures are raised on FailedListenerSource from
 * doInBackground, and parse exceptions from onPostExecute.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.Properties_Importances;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取投诉基本资料
 */
public class GetProtestBaseData extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;

    public GetProtestBaseData(Context mContext) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        try {

            smsSoapObject = ServiceHelper.Invoke(
                    "GetProtestBaseData",
                    params,
                    mContext);
        } catch (Exception ex) {

            // The failure is raised on the worker thread here; returning null afterwards means
            // onPostExecute raises nothing more.
            FailedListenerSource.notifyEvent(ex.getMessage());

        }
        return smsSoapObject;
    }

    @Override
    protected void onPostExecute(SoapObject smsSoapObject) {
        try {
            String response = "";
            if (smsSoapObject != null) {
                response = smsSoapObject.getProperty(0).toString();
            }
            // Any non-empty first property, whatever its content, is handed straight to the
            // parser.
            if (!TextUtils.isEmpty(response)) {
                Log.i("GetProtestBaseData", response);
                try {
                    Properties_Importances mProperties_Importances = XmlHelper.deProperties_ImportancesSerialize(response);
                    if (mProperties_Importances != null) {
                        OkListenerSource.notifyEvent(mProperties_Importances);
                    }
                } catch (Exception ex) {

                    FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        } catch (Exception ex) {

            // Catches exceptions from reading the reply's first property.
            FailedListenerSource.notifyEvent(ex.toString());

        }
    }
}
