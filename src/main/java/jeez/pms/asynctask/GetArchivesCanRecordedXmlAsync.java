/*
 * Requests the recordable archives for a plan, a plan date and a string of device IDs, and
 * delivers them as MaintainItems to OkListenerSource. Unlike the envelope-based tasks, this one
 * parses the reply text directly with deMaintainItemsSerialize. There is no ResponseResult step,
 * so no success flag is checked. If Invoke throws, its message is kept in errMsg on the worker
 * thread and reported from onPostExecute.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.MaintainItems;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 抄表计划录入
 */
public class GetArchivesCanRecordedXmlAsync extends AsyncTask<Void, Void, SoapObject> {

    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    private Context mContext;
    //计划id
    private int planId;
    private int planDateID;
    /**
     * Sent unchanged as the "arcids" parameter. This class does not build or check its format.
     */
    private String deviceIDs;
    private String errMsg;


    public GetArchivesCanRecordedXmlAsync(Context context, int planId, int planDateID, String deviceIDs) {
        mContext = context;
        this.planId = planId;
        this.planDateID = planDateID;
        this.deviceIDs = deviceIDs;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        // The service's parameter names are lowercase here, unlike the DbName and UserID keys.
        map.put("planid", planId);
        map.put("plandateid", planDateID);
        map.put("arcids", deviceIDs);
        Log.d("pmsdebug", map.toString());
        try {
            result = ServiceHelper.Invoke("GetArchivesCanRecordedXml", map, mContext);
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
                // errMsg may be null here if Invoke returned null without throwing.
                FailedListenerSource.notifyEvent(errMsg);
            }
            if (!TextUtils.isEmpty(resString)) {
                Log.i("GetArchivesCanRecordedXmlAsync", resString);
                // Stays null when parsing throws, so a parse error reports the failure without
                // also firing OkListenerSource.
                MaintainItems responseResult = null;
                try {
                    responseResult = XmlHelper.deMaintainItemsSerialize(resString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FailedListenerSource.notifyEvent(ex.toString());
                }
                // A parse that returns null without throwing notifies neither source.
                if (responseResult != null) {
                    OkListenerSource.notifyEvent(responseResult);
                }
            }

        } catch (Exception ex) {
            // Catches errors outside the parse, such as a reply with no property at index 0.
            ex.printStackTrace();
            FailedListenerSource.notifyEvent(ex.toString());
        }
    }


}
