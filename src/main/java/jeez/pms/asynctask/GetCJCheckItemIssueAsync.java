/*
 * Fetches the issue behind one CheckIssueId and delivers it as a single Issue to OkListenerSource.
 * doInBackground sends the stored database number, the user ID and the ID to GetCJCheckItemIssue.
 * If the call throws, its message is kept in errMsg. onPostExecute unwraps the first reply
 * property as a ResponseResult envelope and parses the envelope's toString() text with
 * deCheckItemIssueSerialize. Errors from the call, an unsuccessful envelope or either parse go to
 * FailedListenerSource as a String.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.Issue;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 调用接口GetCJCheckItemIssue 获取查验项包含的问题
 */
public class GetCJCheckItemIssueAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private int CheckIssueId;
    /**
     * Set only when Invoke throws, and read in onPostExecute when the result is null. In other
     * cases it stays null.
     */
    private String errMsg;


    public GetCJCheckItemIssueAsync(Context context, int checkIssueId) {
        mContext = context;
        this.CheckIssueId = checkIssueId;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("CheckIssueId", CheckIssueId);
        try {
            result = ServiceHelper.Invoke("GetCJCheckItemIssue", map, mContext);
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
            // A null result left this empty, so parsing is skipped once the failure has been
            // reported.
            if (!TextUtils.isEmpty(resString)) {
                // The log tag differs from the class name, so logs must be searched by the tag as
                // written.
                Log.i("GetCJCheckItemIssuesAsync", resString);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(resString);
                    if (responseResult.isSuccess()) {
                        if (responseResult.toString() != null) {
                            String issuesStr = responseResult.toString();
                            // Stays null when parsing throws, so a parse error fires only
                            // FailedListenerSource.
                            Issue issue = null;
                            try {
                                issue = XmlHelper.deCheckItemIssueSerialize(issuesStr);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                FailedListenerSource.notifyEvent(ex.toString());
                            }
                            // A parse that returns null without throwing notifies neither source.
                            if (issue != null) {
                                OkListenerSource.notifyEvent(issue);
                            }
                        } else
                            FailedListenerSource.notifyEvent("获取查验问题出错啦");
                    } else {
                        Log.e("GetCJCheckItemIssuesAsync", responseResult.getErrorMessage());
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
