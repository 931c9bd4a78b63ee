/*
 * Deletes the affix with the given id through the delete-affix service and reports the outcome.
 * doInBackground sends the database number, user id and id, the id under "Value", on a worker
 * thread. onPostExecute passes the first reply property to parseXml. parseXml sends the Boolean
 * isSuccess to OkListenerSource, so both a successful delete and a server refusal arrive there.
 * FailedListenerSource gets only exception text, from the call or from parsing.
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

public class DeleteAffixAsync extends AsyncTask<Void, Void, SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private int mID;

    public DeleteAffixAsync(Context context, int ID) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        mID = ID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject request = null;

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        paramMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        paramMap.put("Value", mID);
        try {
            request = ServiceHelper.Invoke(Config.DELETEAFFIX, paramMap, mContext);
        } catch (Exception e) {
            // The listener fields are public, so a caller could set them to null; every
            // notification checks for that first.
            if (FailedListenerSource != null) {
                // This notification happens on the worker thread; the null return then makes
                // onPostExecute do nothing.
                FailedListenerSource.notifyEvent(e.getMessage());
            }
        }

        return request;
    }


    @Override
    protected void onPostExecute(SoapObject request) {
        if (request != null) {
            // A null request sends nothing further, and an empty property makes parseXml send
            // nothing.
            String resultXml = request.getProperty(0).toString();
            parseXml(resultXml);
        }
    }

    /**
     * 解析返回成功或失败的xml
     *
     * @param resultXml
     */
    private void parseXml(String resultXml) {
        if (!TextUtils.isEmpty(resultXml)) {
            try {
                ResponseResult responseResultEntity = XmlHelper.deResponseResultSerialize(resultXml);
                if (OkListenerSource != null) {
                    // Listeners must check the Boolean: true means deleted, and false means the
                    // server refused.
                    OkListenerSource.notifyEvent(responseResultEntity.isSuccess());
                }
            } catch (Exception e) {
                if (FailedListenerSource != null) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        }
    }
}
