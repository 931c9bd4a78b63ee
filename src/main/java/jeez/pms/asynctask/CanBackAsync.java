/*
 * Calls the CanBackByQualifiedID service operation with the stored database number and user id,
 * the message id and the QualifiedID of the Opinion given to the constructor. The OK source fires
 * with null when the parsed ResponseResult reports success. The failed source fires with the
 * server's error message or an exception message. Both sources are created at field
 * initialization, so they exist before the constructor body runs.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.Opinion;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 是否允许驳回的异步请求
 */
public class CanBackAsync extends AsyncTask<Integer, Void, SoapObject> {
    private Context mContext;
    private Opinion mOpinion;
    private int mMsgID;
    public ListenerSource OkListenerSource = new ListenerSource();
    public ListenerSource FailedListenerSource = new ListenerSource();

    public CanBackAsync(Context context, Opinion opinion, int msgid) {
        mContext = context;
        mOpinion = opinion;
        mMsgID = msgid;
    }

    protected void onPreExecute() {
    }

    protected SoapObject doInBackground(Integer... params) {
        SoapObject soap = null;
        try {
            HashMap<String, Object> serviceParams = new HashMap<String, Object>();
            String dbname = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");

            int id = CommonHelper.getConfigSingleIntKey(mContext, "UserID");

            serviceParams.put("DbName", dbname);
            serviceParams.put("UserID", id);
            serviceParams.put("MsgID", mMsgID);
            Log.i("msgid", String.valueOf(mMsgID));
            // mOpinion must be non-null; a null opinion throws here inside the try and is reported
            // through the failed source like a call error.
            serviceParams.put("QualifiedID", mOpinion.getQualifiedID());
            Log.i("QualifiedID", mOpinion.getQualifiedID());

            soap = ServiceHelper.Invoke("CanBackByQualifiedID", serviceParams, mContext);
        } catch (Exception e) {
            // Any exception from building the parameters or making the call is reported here, and
            // the null return then makes onPostExecute fire nothing.
            FailedListenerSource.notifyEvent(e.getMessage());
        }
        return soap;
    }

    protected void onPostExecute(SoapObject soap) {
        if (soap != null) {
            String xml = soap.getProperty(0).toString();
            // A reply whose text is exactly anyType{} is treated like an empty one, and neither
            // fires an event.
            if (!TextUtils.isEmpty(xml) && !xml.equals("anyType{}")) {
                ResponseResult result;
                try {
                    result = XmlHelper.deResponseResultSerialize(xml);
                    if (result.isSuccess()) {
                        // Success carries no payload; the event itself is the answer.
                        OkListenerSource.notifyEvent(null);
                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.getMessage());
                }
            }
        }
    }
}
