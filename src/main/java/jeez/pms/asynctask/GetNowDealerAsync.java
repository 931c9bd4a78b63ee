/*
 * Asks the workflow service (Config.GETWORKFLOWNOWDEALMAN) who currently handles a bill, and hands
 * the parsed GetOneNewsAndOpinions to OkListenerSource. The constructor stores the value, entity
 * ID and bill ID. doInBackground sends them with the stored DbNumber and UserID and a fixed
 * scan-code field name. onPostExecute unwraps the reply's first property as a ResponseResult, then
 * parses that result's string form a second time into the bean. Errors go to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取审批人
 */
public class GetNowDealerAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Only ever holds its default of 0, and that value is what is sent under Config.ACCESSORIESID.
     */
    private int mAccessoriesID;
    private int mBillID;
    private String mValue;
    private int mEntityID;

    public GetNowDealerAsync(Context mContext, String mValue, int mEntityID, int mBillID) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.mValue = mValue;
        this.mEntityID = mEntityID;
        this.mBillID = mBillID;
    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        params.put("Value", mValue);
        params.put("entityId", mEntityID);
        params.put("BillID", mBillID);
        params.put(Config.ACCESSORIESID, mAccessoriesID);
        params.put("ScanCodeFieldName", "ScanCodeField");
        Log.i("mBillID", String.valueOf(mBillID));
        Log.i("mEntityID", String.valueOf(mEntityID));
        Log.i("mSourceID", String.valueOf(mValue));
        try {

            smsSoapObject = ServiceHelper.Invoke(
                    Config.GETWORKFLOWNOWDEALMAN,
                    params,
                    mContext);
        } catch (Exception ex) {

            // Call failures are raised right here, from doInBackground; the method then returns
            // null, so onPostExecute sees an empty response and raises nothing more.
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

            // A null or empty reply skips parsing; in the exception case the failure was already
            // raised in doInBackground.
            if (!TextUtils.isEmpty(response)) {

                try {
                    ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                    Log.i("result", result.toString());
                    if (result.isSuccess()) {
                        String opinion = result.toString();
                        Log.i("opinion", opinion);
                        // The success payload is itself XML and is deserialized here; a parse
                        // failure falls to the catch below and becomes a failure event.
                        GetOneNewsAndOpinions getOneNewsAndOpinions = XmlHelper.deGetOneNewsAndOpinionssSerialize(opinion);
                        OkListenerSource.notifyEvent(getOneNewsAndOpinions);

                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());

                    }
                } catch (Exception ex) {
                    // Parse errors in this block are logged and reported to the failure
                    // listeners.
                    Log.e("wj", ex.toString());
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }
        } catch (Exception ex) {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
