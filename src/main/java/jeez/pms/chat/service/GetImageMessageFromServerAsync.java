/*
 * Fetches one stored message by ID and type through ChatBiz.Invoke on a background thread and
 * reports the result to a Handler. what 0 carries the MessageData string when the service reports
 * IsSuccess. what 1 means there was no response or the call was not successful. The String
 * arguments passed to execute are not used.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;


import java.util.HashMap;

import jeez.pms.common.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetImageMessageFromServerAsync extends AsyncTask<String, Void, SoapObject> {
    private Handler handler;
    private Context cxt;
    private int messageid;
    private int messagetype;

    public GetImageMessageFromServerAsync(Context context, int messageid, int messagetype, Handler handler) {
        this.cxt = context;
        this.messageid = messageid;
        this.messagetype = messagetype;
        this.handler = handler;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected SoapObject doInBackground(String... params) {
        SoapObject object = null;
        HashMap parms = new HashMap();
        parms.put("DbName", CommonHelper.getConfigSingleStringKey(this.cxt, "DbNumber"));
        parms.put("UserID", CommonHelper.getConfigSingleIntKey(this.cxt, "UserID"));
        parms.put("MessageID", this.messageid);
        parms.put("MessageType", this.messagetype);

        try {
            object = ChatBiz.Invoke("GetMessageFromServer", parms, this.cxt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    protected void onPostExecute(SoapObject object) {
        super.onPostExecute(object);
        // A null result means Invoke threw, for example because there was no network. It is
        // reported the same way as an unsuccessful reply.
        if (object == null) {
            this.handler.sendEmptyMessage(1);
        } else {
            String result = object.getProperty(0).toString();

            try {
                JSONObject json = new JSONObject(result);
                // getBoolean throws when IsSuccess is missing or not a boolean, and getString
                // throws when MessageData is missing. Such JSON errors are only printed, and the
                // handler receives no message in that case.
                boolean IsSuccess = json.getBoolean("IsSuccess");
                if (IsSuccess) {
                    String MessageData = json.getString("MessageData");
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = MessageData;
                    this.handler.sendMessage(msg);
                } else {
                    this.handler.sendEmptyMessage(1);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

    }
}
