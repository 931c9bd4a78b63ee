/*
 * Sends the text passed to the constructor to the server's ADDAFFIX operation on a background
 * thread, together with the configured database number and user id. The first property of the
 * reply is parsed as a ResponseResult. Success reaches OkListenerSource with the result's text; a
 * failed reply or a parse error reaches FailedListenerSource.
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

public class AddAffixAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private String mValue;

    public AddAffixAsync(Context context, String value) {
        this.mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

        mValue = value;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject retSo = null;

        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        maps.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        maps.put("Value", mValue);

        try {
            // If the call throws, the failure listener is notified from the worker thread and null
            // is returned, so onPostExecute sends nothing more.
            retSo = ServiceHelper.Invoke(Config.ADDAFFIX, maps, this.mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return retSo;
    }

    @Override
    protected void onPostExecute(SoapObject result) {

        try {

            String xml = "";

            if (result != null) {
                xml = result.getProperty(0).toString();
            }

            // A null result or an empty reply string ends here without notifying either listener.
            if (!TextUtils.isEmpty(xml)) {
                try {
                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);
                    if (res.isSuccess()) {
                        OkListenerSource.notifyEvent(res.toString());
                    } else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }

        } catch (Exception e) {
            // Catches errors raised while reading the first property of the reply.
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
