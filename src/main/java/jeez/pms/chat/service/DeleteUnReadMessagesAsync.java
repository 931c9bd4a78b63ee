/*
 * Runs a DeleteUnReadMessages call for one group on a background thread. It sends the last message
 * time given to execute along with the user, the group type and the receiving employee.
 * onPostExecute does nothing with the result, so callers get no callback on success or failure.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;


import java.util.HashMap;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.ksoap2.serialization.SoapObject;

public class DeleteUnReadMessagesAsync extends AsyncTask<Long, Void, SoapObject> {
    public Context cxt;
    public int groupID;

    public DeleteUnReadMessagesAsync(Context context, int groupid) {
        this.cxt = context;
        this.groupID = groupid;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected SoapObject doInBackground(Long... params) {
        // execute must be given at least one Long; a missing or null first argument throws here.
        long LastTime = params[0].longValue();
        SoapObject object = null;
        HashMap parms = new HashMap();
        parms.put("DbName", CommonHelper.getConfigSingleStringKey(this.cxt, "DbNumber"));
        parms.put("UserID", CommonHelper.getConfigSingleIntKey(this.cxt, "UserID"));
        parms.put("GroupID", this.groupID);
        // The group type is read from CommonUtils.Current_GroupType when the task runs, not when
        // it was created.
        parms.put("GroupType", CommonUtils.Current_GroupType);
        parms.put("ReceiveID", CommonHelper.getConfigSingleIntKey(this.cxt, Config.EMPLOYEEID));
        parms.put("LastMessageTime", LastTime);

        try {
            object = ChatBiz.Invoke("DeleteUnReadMessages", parms, this.cxt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    protected void onPostExecute(SoapObject object) {
        super.onPostExecute(object);
    }
}
