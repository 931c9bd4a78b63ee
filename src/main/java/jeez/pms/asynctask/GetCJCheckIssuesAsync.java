/*
 * Loads a list of inspection issues and delivers it as an Issues object to OkListenerSource. The
 * three constructor values go to GetCJCheckIssues as Value, MaxID and OrderBy, alongside the
 * stored database number and user ID. onPostExecute unwraps the first reply property as a
 * ResponseResult envelope. It then parses the envelope's toString() text with
 * deCheckItemIssuesSerialize. Errors from the call, the envelope or either parse are reported to
 * FailedListenerSource as a String. GetCJCheckIssueDetailAsync and GetCJCheckItemIssueAsync follow
 * the same flow.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.Issues;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取查验内的问题清单
 */
public class GetCJCheckIssuesAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * value, maxID and orderBy are sent unchanged as request parameters. This class does not
     * interpret them.
     */
    private String value;
    private int maxID;
    private int orderBy;
    private String errMsg;


    public GetCJCheckIssuesAsync(Context context, String value, int maxID, int orderBy) {
        mContext = context;
        this.value = value;
        this.maxID = maxID;
        this.orderBy = orderBy;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("Value", value);
        map.put("MaxID", maxID);
        map.put("OrderBy", orderBy);
        Log.d("pmsdebug", map.toString());
        try {
            result = ServiceHelper.Invoke("GetCJCheckIssues", map, mContext);
        } catch (Exception ex) {
            // Kept for onPostExecute, which reports it on the UI thread. It stays null if Invoke
            // returns null without throwing.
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
            // A null result left this empty, so parsing is skipped after the failure has been
            // reported.
            if (!TextUtils.isEmpty(resString)) {
                Log.i("GetCJCheckIssuesAsync", resString);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(resString);
                    if (responseResult.isSuccess()) {
                        if (responseResult.toString() != null) {
                            String issuesStr = responseResult.toString();
                            // Stays null when deCheckItemIssuesSerialize throws, so that error is
                            // reported once and OkListenerSource is not fired.
                            Issues issues = null;
                            try {
                                issues = XmlHelper.deCheckItemIssuesSerialize(issuesStr);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                FailedListenerSource.notifyEvent(ex.toString());
                            }
                            // A parse that returns null without throwing notifies neither source.
                            if (issues != null) {
                                OkListenerSource.notifyEvent(issues);
                            }
                        } else
                            FailedListenerSource.notifyEvent("获取查验问题出错啦");
                    } else {
                        // Unlike the detail task, this logs getErrorMessage() without appending
                        // "", so Log.e receives the value as it is.
                        Log.e("GetCJCheckIssuesAsync", responseResult.getErrorMessage());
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
