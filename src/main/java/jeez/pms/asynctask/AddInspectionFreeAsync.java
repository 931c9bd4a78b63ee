/*
 * Creates an inspection point on the server through the CREATEINSPECTIONPOINT operation, sending
 * the given value with the configured database number and user id. On the UI thread the reply is
 * logged, parsed as a ResponseResult and routed. Success notifies OkListenerSource with null; a
 * failure or a parse error notifies FailedListenerSource with a message.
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

public class AddInspectionFreeAsync extends AsyncTask<Void, Void, SoapObject>{

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private String mValue;

    public AddInspectionFreeAsync(Context context,String value){
        this.mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

        mValue = value;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject retSo = null;

        HashMap<String,Object> maps = new HashMap<String, Object>();
        maps.put("DbName",CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        maps.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
        maps.put("Value",mValue);

        try {
            retSo = ServiceHelper.Invoke(Config.CREATEINSPECTIONPOINT, maps,this.mContext);
        }catch (Exception e){
            // Reported from the worker thread; the null return that follows makes onPostExecute
            // skip both listeners.
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return retSo;
    }

    @Override
    protected void onPostExecute(SoapObject soapObject) {

        try {
            String xml = "";

            if(soapObject != null){
                xml = soapObject.getProperty(0).toString();
                Log.i("xml",xml);
            }

            // A missing or empty reply notifies neither listener.
            if(!TextUtils.isEmpty(xml)){
                try {
                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);

                    if(res.isSuccess()){
                        // Success carries no payload, so listeners cannot rely on the event value.
                        OkListenerSource.notifyEvent(null);
                    }else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                }catch (Exception e){
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        }catch (Exception e){
            // Catches failures in reading or logging the first reply property.
            FailedListenerSource.notifyEvent(e.toString());
        }

    }
}
