/*
 * Fetches the detail of one inspection issue by ID and delivers it as IssueData to
 * OkListenerSource. The request carries the stored database number, the user ID and IssueID. The
 * reply's first property is parsed as a ResponseResult envelope. On success, the envelope's
 * toString() text is parsed again into IssueData. Failures from the call itself, from an
 * unsuccessful envelope or from either parse reach FailedListenerSource as a String.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.IssueData;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取查验问题详情（单个问题），调用接口GetCJCheckIssueDetail。
 */
public class GetCJCheckIssueDetailAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private int IssueID;
    /**
     * Filled on the worker thread only when Invoke throws. It stays null if Invoke returns null
     * without throwing.
     */
    private String errMsg;


    public GetCJCheckIssueDetailAsync(Context context, int id) {
        mContext = context;
        this.IssueID = id;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("IssueID", IssueID);
        Log.d("pmsdebug", map.toString());
        try {
            result = ServiceHelper.Invoke("GetCJCheckIssueDetail", map, mContext);
        } catch (Exception ex) {
            errMsg = ex.getMessage();
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String resString = "";
            if (result != null)
                resString = result.getProperty(0).toString();
            else {
                FailedListenerSource.notifyEvent(errMsg);
            }
            // A null result left resString empty, so parsing is skipped after the failure above
            // has been reported.
            if (!TextUtils.isEmpty(resString)) {
                Log.i("GetCJCheckIssueDetailAsync", resString);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(resString);
                    if (responseResult.isSuccess()) {
                        // When toString() is null, FailedListenerSource gets a fixed message
                        // instead of a parse error.
                        if (responseResult.toString() != null) {
                            String str = responseResult.toString();
                            // Stays null when the inner parse throws, so that error fires only the
                            // failure source and OkListenerSource is not reached.
                            IssueData issueData = null;
                            try {
                                issueData = XmlHelper.deIssueDataSerialize(str);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                FailedListenerSource.notifyEvent(ex.toString());
                            }
                            // A parse that returns null without throwing notifies neither source.
                            if (issueData != null) {
                                OkListenerSource.notifyEvent(issueData);
                            }
                        } else
                            FailedListenerSource.notifyEvent("获取查验问题详情出错啦");
                    } else {
                        // Appending "" turns a null error message into the text "null", so Log.e
                        // is never handed null.
                        Log.e("GetCJCheckIssueDetailAsync", responseResult.getErrorMessage() + "");
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Catches errors outside the inner parse, such as a reply with no property at index 0.
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }


}
