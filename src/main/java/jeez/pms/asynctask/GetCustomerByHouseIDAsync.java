/*
 * Fetches the customers linked to one house from the GetCustomerByHouseID SOAP method and delivers
 * them as a CustomersByRooms object. doInBackground sends the house ID as Value, together with the
 * stored database and user settings, and keeps any exception message in errMsg. onPostExecute runs
 * on the UI thread. It reports that message when there is no result; otherwise it unwraps the
 * response XML, checks the success flag and deserializes the payload.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.CustomersByRooms;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 根据房间ID获取房间号码客户信息列表
 */
public class GetCustomerByHouseIDAsync extends AsyncTask<Void, Void, SoapObject> {

    private Context mContext;
    /**
     * Set only if Invoke throws, and reported by onPostExecute when the result is null.
     */
    private String errMsg;
    private int houseID;
    public ListenerSource OkListenerSource;
    /**异步执行失败通知**/
    public ListenerSource FailedListenerSource;

    public GetCustomerByHouseIDAsync(Context mContext, int houseID) {
        super();
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        this.houseID = houseID;
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        // The house ID travels under the generic key Value.
        hashMap.put("Value", houseID);
        SoapObject resObject = null;
        try {
            resObject = ServiceHelper.Invoke("GetCustomerByHouseID", hashMap, mContext);
        } catch (Exception e) {
            if (e != null){
                errMsg = e.getMessage();
            }
        }
        return resObject;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            String strXml = "";
            if (result != null) {
                strXml = result.getProperty(0).toString();
            } else {
                // strXml stays empty on this path, so nothing below runs and only this failure is
                // reported.
                FailedListenerSource.notifyEvent(errMsg);
            }
            // A non-null result whose first property is empty notifies neither listener.
            if (!TextUtils.isEmpty(strXml)) {
                Log.i("GetCustomerByHouseIDAsync", strXml);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strXml);
                    if (responseResult.isSuccess()) {
                        Log.i("GetCustomerByHouseIDAsync", responseResult.toString());
                        // A deserialization error here is caught below and sent to
                        // FailedListenerSource instead, so listeners get either the entity or an
                        // error, never both.
                        CustomersByRooms entity = XmlHelper.deCustomersByRoomSerialize(responseResult.toString());
                        OkListenerSource.notifyEvent(entity);
                    } else {
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception e) {
                    FailedListenerSource.notifyEvent(e.toString());
                }
            }
        } catch (Exception e) {
            FailedListenerSource.notifyEvent(e.toString());
        }
    }
}
