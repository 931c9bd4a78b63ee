/*
 * Downloads the thumbnail data for a chat message through ChatBiz.Invoke on a background thread,
 * stores it as a file through CommonUtils, and hands the updated entity back to a Handler. The
 * entity passed to execute is kept in a field during doInBackground and read again in
 * onPostExecute, which AsyncTask runs afterwards. what 7 carries the entity with its thumbnail
 * path set. what 8 means there was no response or IsSuccess was false.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;


import java.util.HashMap;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetThumbnailTextMessageAsync extends AsyncTask<ChatMsgEntity, Void, SoapObject> {
    private Handler handler;
    private ChatMsgEntity entity;
    private Context cxt;

    public GetThumbnailTextMessageAsync(Context context, Handler handler) {
        this.cxt = context;
        this.handler = handler;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected SoapObject doInBackground(ChatMsgEntity... params) {
        // Only the first entity is used, and onPostExecute relies on this field being set here.
        this.entity = params[0];
        SoapObject object = null;
        HashMap parms = new HashMap();
        parms.put("DbName", CommonHelper.getConfigSingleStringKey(this.cxt, "DbNumber"));
        parms.put("UserID", CommonHelper.getConfigSingleIntKey(this.cxt, "UserID"));
        parms.put("MessageID", this.entity.getMessageID());
        parms.put("MessageType", this.entity.getMessagetype());

        try {
            object = ChatBiz.Invoke("GetThumbnailTextMessage", parms, this.cxt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    protected void onPostExecute(SoapObject object) {
        super.onPostExecute(object);
        if (object == null) {
            this.handler.sendEmptyMessage(8);
        } else {
            String result = object.getProperty(0).toString();
            String msgData = this.parseXML(result);
            // Null means parseXML has already sent message 8, so returning here avoids a second
            // notification.
            if (msgData == null) {
                return;
            }
            String ImageThumbnailFilePath = CommonUtils.saveImageThumbNailFile(msgData);
            this.entity.setImageThumbnailFilePath(ImageThumbnailFilePath);
            Message msg = new Message();
            msg.what = 7;
            msg.obj = this.entity;
            this.handler.sendMessage(msg);
        }

    }

    /**
     * Reads IsSuccess and MessageData from the JSON reply. When IsSuccess is false it notifies the
     * handler itself and returns null. On a JSON error it returns an empty string, which
     * onPostExecute still passes on to be saved.
     */
    private String parseXML(String xml) {
        String msgData = "";

        try {
            JSONObject json = new JSONObject(xml);
            boolean ret = json.getBoolean("IsSuccess");
            if (ret) {
                msgData = json.getString("MessageData");
            } else {
                this.handler.sendEmptyMessage(8);
                return null;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return msgData;
    }
}
