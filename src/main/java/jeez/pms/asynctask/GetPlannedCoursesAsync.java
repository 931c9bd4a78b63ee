/*
 * Requests the planned training courses for one entity through the "GetPlannedCourses" service and
 * passes the server's result on as a string. The constructor stores the entity ID. doInBackground
 * sends it with the stored DbNumber, UserID and Config.PeiXunBillNo, keeping any exception message
 * in errMsg. onPostExecute parses the first reply property as a ResponseResult and raises
 * OkListenerSource with the result's string form, or FailedListenerSource with the server's error
 * message.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取培训计划
 */
public class GetPlannedCoursesAsync extends AsyncTask<Void, Void, SoapObject> {
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    private String errMsg;
    /**
     * Entity whose planned courses are requested; it is sent unchanged as the EntityID parameter.
     */
    private int EntityID;

    public GetPlannedCoursesAsync(Context mContext, int entityID) {
        this.mContext = mContext;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
        EntityID = entityID;
    }

    @Override
    protected SoapObject doInBackground(Void... Params) {
        SoapObject smsSoapObject = null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        params.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        params.put("EntityID", EntityID);
        params.put("BillNo", Config.PeiXunBillNo);
        // Logs the whole parameter map, including the database name and user ID, under the
        // GetPlannedCourses tag.
        Log.i("GetPlannedCourses", params.toString());
        try {
            smsSoapObject = ServiceHelper.Invoke(
                    "GetPlannedCourses",
                    params,
                    mContext);
        } catch (Exception ex) {
            errMsg = ex.getMessage();
        }
        return smsSoapObject;
    }

    @Override
    protected void onPostExecute(SoapObject smsSoapObject) {
        try {
            String response = "";
            if (smsSoapObject != null) {
                response = smsSoapObject.getProperty(0).toString();
                Log.i("GetPlannedCourses", response);
            } else {
                // For a null reply, response stays empty, so this is the only event raised and the
                // parse block is skipped.
                FailedListenerSource.notifyEvent(errMsg);

            }
            if (!TextUtils.isEmpty(response)) {
                try {
                    ResponseResult result = XmlHelper.deResponseResultSerialize(response);
                    if (result.isSuccess()) {
                        // The payload is passed on as a string, without further parsing here.
                        OkListenerSource.notifyEvent(result.toString());
                    } else {
                        FailedListenerSource.notifyEvent(result.getErrorMessage());

                    }
                } catch (Exception ex) {
                    FailedListenerSource.notifyEvent(ex.toString());

                }
            }
        } catch (Exception ex) {
            FailedListenerSource.notifyEvent(ex.toString());

        }
    }
}
