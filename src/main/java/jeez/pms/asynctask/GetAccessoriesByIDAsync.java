/*
 * Fetches the attachment records for one ID from the remote service and hands the resulting
 * Accessory list to OkListenerSource. doInBackground builds the request from the stored database
 * number, the user ID and the ID given to the constructor. If the call throws, it keeps the
 * exception message in errMsg. onPostExecute runs on the UI thread and either reports that message
 * or unwraps the reply in two steps: first as a ResponseResult envelope, then the envelope's
 * toString() text as an Accessories document. Failures reach FailedListenerSource as a String.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetAccessoriesByIDAsync extends AsyncTask<Void, Void, SoapObject> {

    /**
     * Receives the non-null List<Accessory> when the envelope succeeds and its body parses.
     */
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private int accessoriesid;
    /**
     * Written on the worker thread only when Invoke throws, and read later in onPostExecute. It
     * stays null if Invoke returns null without throwing.
     */
    private String errMsg;


    public GetAccessoriesByIDAsync(Context context, int id) {
        mContext = context;
        this.accessoriesid = id;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        map.put("AccID", accessoriesid);
        Log.d("pmsdebug", map.toString());
        try {
            result = ServiceHelper.Invoke("GetAccessoriesByID", map, mContext);
        } catch (Exception ex) {
            errMsg = ex.getMessage();
        }

        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
            // Starts empty, so a null result skips the parsing block below once the failure has
            // been reported.
            String resString = "";
            if (result != null)
                resString = result.getProperty(0).toString();
            else {
                FailedListenerSource.notifyEvent(errMsg);
            }
            // A non-null reply whose first property prints as empty notifies neither source.
            if (!TextUtils.isEmpty(resString)) {
                Log.i("GetAccessoriesByIDAsync", resString);
                try {
                    ResponseResult responseResult = XmlHelper.deResponseResultSerialize(resString);
                    if (responseResult.isSuccess()) {
                        // The body is the envelope's toString() text, which is parsed a second
                        // time.
                        Accessories accessories = XmlHelper.deAccessoriesSerialize(responseResult.toString());
                        if (accessories != null) {
                            List<Accessory> accessoryList = accessories.getAccessoryList();
                            // An Accessories object without a list gets the same fixed message as
                            // a null Accessories.
                            if (accessoryList != null) {
                                OkListenerSource.notifyEvent(accessoryList);
                            } else {
                                FailedListenerSource.notifyEvent("附件为空");
                            }
                        } else {
                            FailedListenerSource.notifyEvent("附件为空");
                        }
                    } else {
                        Log.e("GetAccessoriesByIDAsync", responseResult.getErrorMessage());
                        FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FailedListenerSource.notifyEvent(ex.toString());
                }
            }

        } catch (Exception ex) {
            // Catches errors outside the inner parse, such as getProperty(0) on a reply that has
            // no properties.
            ex.printStackTrace();
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }


}
