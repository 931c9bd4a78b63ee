/*
 * Loads the organization and department list for the current user through the "GetOrgAndDept" call
 * and delivers it as a List of Org. The reply is parsed straight into Orgs by
 * XmlHelper.deOrgAndDeptSerialize, with no ResponseResult wrapper and so no server success flag.
 * doInBackground keeps an exception message in errMsg. onPostExecute raises OkListenerSource with
 * a non-empty list, or FailedListenerSource with the error, a no-data message or a parse failure.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Org;
import jeez.pms.bean.Orgs;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取组织机构列表
 */
public class GetOrgAndDeptAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Set only when Invoke throws; whether it is null decides, in onPostExecute, which failure a
     * null reply produces.
     */
    private String errMsg;

    public GetOrgAndDeptAsync(Context mContext) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();

    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        try {
            smsSoapObject = ServiceHelper.Invoke(
                    "GetOrgAndDept",
                    params,
                    mContext);
        } catch (Exception ex) {
            if (ex != null) {
                errMsg = ex.getMessage();
            }
        }
        return smsSoapObject;
    }

    @Override
    protected void onPostExecute(SoapObject smsSoapObject) {
        try {
            String response = "";
            if (smsSoapObject != null) {
                response = smsSoapObject.getProperty(0).toString();
            } else if (errMsg != null) {
                FailedListenerSource.notifyEvent(errMsg);
                return;
            }
            if (!TextUtils.isEmpty(response) && !response.equals("anyType{}")) {
                Log.i("GetOrgAndDeptAsync", response);
                try {
                    // An unescaped '&' is not allowed in XML text, so every '&' is turned into '+'
                    // before parsing.
                    if (response.contains("&")) {
                        response = response.replace("&", "+");
                    }
                    Orgs orglist = XmlHelper.deOrgAndDeptSerialize(response);
                    if (orglist != null) {
                        List<Org> list = orglist.getList();
                        // Both a null list and a zero-size list end up as the no-data failure.
                        if (list != null && list.size() > 0) {
                            OkListenerSource.notifyEvent(list);
                        } else {
                            FailedListenerSource.notifyEvent("没有数据");
                        }
                    } else {
                        FailedListenerSource.notifyEvent("获取组织机构失败");
                    }

                } catch (Exception ex) {
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            } else {
                FailedListenerSource.notifyEvent("没有数据");
            }

        } catch (Exception ex) {
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }
}
