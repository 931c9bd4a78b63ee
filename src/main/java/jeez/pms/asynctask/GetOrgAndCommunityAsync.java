/*
 * Fetches the organization and community list for the current user through the
 * "GetOrgListAndCommunityList" service call and delivers it as a List of RoomCustmerOrg.
 * doInBackground sends the stored DbNumber and UserID and records any exception message in errMsg.
 * onPostExecute unwraps the first reply property into a ResponseResult, then parses the result's
 * string form into RoomCustmerOrgs. Every outcome ends in an event: the non-empty list on
 * OkListenerSource, or a message on FailedListenerSource for a failed call, an empty reply, a
 * server error, an empty list or a parse exception.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.RoomCustmerOrg;
import jeez.pms.bean.RoomCustmerOrgs;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取组织机构和小区列表
 */
public class GetOrgAndCommunityAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    /**
     * Holds the exception message from doInBackground so onPostExecute can pass it on when the
     * reply is null.
     */
    private String errMsg;

    public GetOrgAndCommunityAsync(Context mContext) {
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
                    "GetOrgListAndCommunityList",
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
            } else {
                FailedListenerSource.notifyEvent(errMsg);
                // Returning here keeps the empty response from raising a second "没有数据" failure
                // below.
                return;
            }
            // The literal "anyType{}" is treated the same as an empty string, so such a reply
            // yields the no-data failure rather than a parse attempt.
            if (!TextUtils.isEmpty(response) && !response.equals("anyType{}")) {
                Log.i("GetOrgAndCommunityAsync", response);
                try {
                    ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                    if (result.isSuccess()) {
                        RoomCustmerOrgs orglist = XmlHelper.deRoomCustmerOrgSerialize(result.toString());
                        if (orglist != null) {
                            List<RoomCustmerOrg> list = orglist.getList();
                            // A parsed but empty list counts as failure, so success listeners are
                            // not handed an empty list from this branch.
                            if (list != null && list.size() > 0) {
                                OkListenerSource.notifyEvent(list);
                            } else {
                                FailedListenerSource.notifyEvent("没有数据");
                            }
                        } else {
                            FailedListenerSource.notifyEvent("获取组织机构失败");
                        }
                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());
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
