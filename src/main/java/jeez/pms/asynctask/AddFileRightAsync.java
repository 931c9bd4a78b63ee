/*
 * Requests a file right for one integer id through the ADDFILERIGHT operation, sending the
 * configured database number and user id with it. The request runs on a background thread. On the
 * UI thread the first property of the reply is parsed into a ResponseResult, which routes to
 * OkListenerSource on success and to FailedListenerSource otherwise.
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

public class AddFileRightAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private int mID;

    public AddFileRightAsync(Context context, int id) {
        this.mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

        mID = id;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject retSo = null;

        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        maps.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        // The id goes into the map as a boxed Integer under "Value".
        maps.put("Value", mID);

        try {
            retSo = ServiceHelper.Invoke(Config.ADDFILERIGHT, maps, this.mContext);
        } catch (Exception e) {
            // On an exception the failure listener is told at once and null is returned, so no
            // second notification follows.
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

            if (!TextUtils.isEmpty(xml)) {
                try {
                    ResponseResult res = XmlHelper.deResponseResultSerialize(xml);
                    // A null parse result goes to the else branch, where reading its message
                    // throws and the inner catch reports that exception's message instead.
                    if (OkListenerSource != null && res != null && res.isSuccess()) {
                        String strRep = res.toString();
                        OkListenerSource.notifyEvent(strRep);
                    } else {
                        FailedListenerSource.notifyEvent(res.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.getMessage());
                }
            }
        } catch (Exception e) {
            // Only this outer catch checks the failure listener for null.
            if (FailedListenerSource != null)
                FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
