/*
 * Fetches repair types and service levels from the "GetRepairTypeAndServiceLevel" service call.
 * The reply is parsed into one of two bean types, chosen by the tag given at construction. Only
 * DbName and UserID are sent. Unlike the ResponseResult tasks, a success here passes the
 * deserialized object itself to OkListenerSource, not a string. A call failure is stored in
 * errorMessage and reported from onPostExecute, so every listener event fires on the UI thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.RepairAndLevelType;
import jeez.pms.bean.RepairTypeAndLevelType;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetRepairTypeAndServiceLevelAsync extends AsyncTask<Void,Void, SoapObject> {
    private Context mContext;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;
    /**
     * Set only when the service call throws, and read in onPostExecute's null branch. It may be
     * null.
     */
    private String errorMessage;
    private int tag;//1: result parsed as RepairAndLevelType, 2: as RepairTypeAndLevelType

    public GetRepairTypeAndServiceLevelAsync(Context context , int tag) {
        mContext = context;
        this.tag=tag;
        this.OkListenerSource = new ListenerSource();
        this.FailedListenerSource = new ListenerSource();
    }

    @Override
    protected SoapObject doInBackground(Void... voids) {
        SoapObject result = null;
        HashMap<String, Object> map = new HashMap<>();
        map.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
        map.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        try {
            result = ServiceHelper.Invoke("GetRepairTypeAndServiceLevel", map, mContext);
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
            ex.printStackTrace();
            // String.valueOf turns a null message into "null", so the log call always gets a
            // non-null string.
            Log.e("RepairTypeLevel",String.valueOf(errorMessage));
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(SoapObject result) {
        try {
           // A null result means the call failed and is handled by the else branch.
           if (null!=result){
               String result_str = "";
               // Throws if the reply has no properties, and the outer catch reports that as a
               // Failed event.
               result_str = result.getProperty(0).toString();
               // An empty reply falls through without any event.
               if (!TextUtils.isEmpty(result_str)) {
                   Log.i("GetRepairTypeAndServiceLevelAsync", result_str);
                   try {
                       // A tag other than 1 or 2 matches neither branch, so a good reply produces
                       // no event.
                       if (tag == 1) {
                           RepairAndLevelType repairAndLevelType = XmlHelper.deRepairAndLevelTypeSerialize(result_str);
                           if (repairAndLevelType != null) {
                               // The listener receives the RepairAndLevelType object itself. If
                               // deserialization yields null, no event fires.
                               this.OkListenerSource.notifyEvent(repairAndLevelType);
                           }
                       }else if (tag==2){
                           // Same flow as tag 1, with the other bean type and its own
                           // deserializer.
                           RepairTypeAndLevelType repairAndLevelType = XmlHelper.deRepairTypeAndLevelTypeSerialize(result_str);
                           if (repairAndLevelType != null) {
                               this.OkListenerSource.notifyEvent(repairAndLevelType);
                           }
                       }

                   } catch (Exception ex) {
                       // An exception thrown during parsing becomes a Failed event with the
                       // exception text.
                       this.FailedListenerSource.notifyEvent(ex.toString());
                   }
                 }
           }else {
               // The constructor always creates FailedListenerSource, but the field is public and
               // can be replaced. This check then avoids calling it on null.
               if (this.FailedListenerSource!=null){
                   // Sends the message stored by doInBackground, which may be null.
                   this.FailedListenerSource.notifyEvent(this.errorMessage);
               }
           }
        } catch (Exception ex) {
            this.FailedListenerSource.notifyEvent(ex.toString());
        }

    }
}
