/*
 * Sends a workflow message back through the RejectWorkFlow service, passing the message id, the
 * opinion's QualifiedID and the user's input text together with the stored database number and
 * user id. All inputs come from the constructor, and any Integer arguments given to execute are
 * ignored. onPostExecute parses the reply. Ok gets null on success, and Failed gets a fixed
 * message, the server's error text or an exception message otherwise.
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

public class ChehuiDealerAsync extends AsyncTask<Integer, Void, SoapObject> {
    public ListenerSource OkListenerSource = new ListenerSource();
    public ListenerSource FailedListenerSource = new ListenerSource();
    private Context mContext;
    private Opinion mOpinion;
    /**
     * Passed to the service as "MsgID".
     */
    private int mMsgID;
    private String mInput;

    public ChehuiDealerAsync(Context context, Opinion opinion, int msgID, String input) {
        mContext = context;
        mOpinion = opinion;
        mMsgID = msgID;
        mInput = input;
    }

    @Override
    protected SoapObject doInBackground(Integer... params) {
        SoapObject request = null;
        try {
            // The map is built inside the try, so a null opinion or a config lookup that throws is
            // reported to Failed from the worker thread as well.
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
            paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
            paramMap.put("MsgID", mMsgID);
            Log.i("msgid", String.valueOf(mMsgID));
            paramMap.put("QualifiedID", mOpinion.getQualifiedID());
            paramMap.put("opinion", mInput);
            Log.i("QualifiedID", mOpinion.getQualifiedID());
            request = ServiceHelper.Invoke("RejectWorkFlow", paramMap, mContext);
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.getMessage());
        }

        return request;
    }

    @Override
    protected void onPostExecute(SoapObject request) {

        // A null request means the failure was already reported in doInBackground, so nothing is
        // sent here.
        if (request != null) {
            String results = request.getProperty(0).toString();
            if (!TextUtils.isEmpty(results)) {
                // "anyType{}" is how ksoap2 prints an empty value; it gets the same fixed failure
                // message as a blank reply.
                if(results.equals("anyType{}")){
                   FailedListenerSource.notifyEvent("打回失败");
                }
                else{
                    try {
                        Log.i("xml", results);
                        ResponseResult responseResult = XmlHelper.deResponseResultSerialize(results);
                        if (responseResult.isSuccess()) {
                            // Ok carries no data, so listeners learn only that the rejection
                            // succeeded.
                            OkListenerSource.notifyEvent(null);
                        } else {
                            FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                        }
                    } catch (Exception e) {
                        FailedListenerSource.notifyEvent(e.getMessage());
                    }
                }
            } else {
                FailedListenerSource.notifyEvent("打回失败");
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
