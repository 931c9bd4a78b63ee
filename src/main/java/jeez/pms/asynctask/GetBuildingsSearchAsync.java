/*
 * Searches the buildings of one community and organization for a search string, and delivers a
 * non-empty List<Building> to OkListenerSource. doInBackground sends the stored database number
 * and user ID, plus the three constructor values, to GetBuildingsSearch. onPostExecute reads the
 * first reply property and treats empty or "anyType{}" text as no data. Otherwise it unwraps a
 * ResponseResult envelope and parses the envelope's toString() text into Buildings. Every failure
 * or empty outcome is sent to FailedListenerSource as a String.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Building;
import jeez.pms.bean.Buildings;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetBuildingsSearchAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    private Context mContext;
    private int communityID;
    private int orgID;
    private String searchStr;
    /**
     * Written only when Invoke throws, and reported from onPostExecute when the result is null.
     */
    private String errMsg;

    public GetBuildingsSearchAsync(Context context, int communityID, int orgID, String searchStr) {
        mContext = context;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.communityID = communityID;
        this.orgID = orgID;
        this.searchStr = searchStr;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("CommunityID", communityID);
        map.put("OrganizationID", orgID);
        // Passed as it is. This class neither trims it nor checks it for null.
        map.put("Search", searchStr);
        try {
            result = ServiceHelper.Invoke("GetBuildingsSearch", map, mContext);
        } catch (Exception ex) {
            if (ex != null)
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
            // "anyType{}" is how ksoap2 prints an empty value, so it is handled the same as an
            // empty string.
            if (!TextUtils.isEmpty(resString) && !resString.equals("anyType{}")) {
                Log.i("GetBuildingsSearchAsync", resString);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(resString);
                    if (responseResult.isSuccess()) {
                        // The envelope's toString() text is the body that is parsed into
                        // Buildings.
                        Buildings buildings = XmlHelper.deRoomCustmerCommunitySerialize(responseResult.toString());
                        if (buildings != null) {
                            List<Building> list = buildings.getList();
                            // An empty list counts as no data, so OkListenerSource only ever
                            // receives at least one building.
                            if (list != null && list.size() > 0) {
                                OkListenerSource.notifyEvent(list);
                            } else {
                                FailedListenerSource.notifyEvent("没有数据");
                            }
                        } else {
                            // This message differs from the no-data case: the envelope succeeded,
                            // but its body did not parse into Buildings.
                            FailedListenerSource.notifyEvent("获取楼栋失败");
                        }
                    } else {
                        // The service's own error text is passed through unchanged.
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception ex) {
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            } else {
                FailedListenerSource.notifyEvent("没有数据");
            }

        } catch (Exception ex) {
            // Catches errors outside the inner parse, such as a reply with no property at index 0.
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }


}
