/*
 * Asks the chat web service, on a background thread, to send an existing message again to a group,
 * and reports only failure. The request combines the GroupID and GroupType fixed at construction,
 * the stored configuration identifiers, and the message ID of the first execute parameter. That
 * entity is kept in a field for onPostExecute. Three cases count as failure: an exception in the
 * call, a null reply, or a reply whose IsSuccess is false. Each failure sends a Handler message
 * with what 2 and the entity; success sends nothing.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RepeatSendMessageAsync extends AsyncTask<ChatMsgEntity, Void, SoapObject> {
	private Context context;
	private int GroupID;
	private int GroupType;
	private Handler handler;
	private ChatMsgEntity entity = null;

	public RepeatSendMessageAsync(Context ctx, int GroupID, int GroupType, Handler handler) {
		this.context = ctx;
		this.GroupID = GroupID;
		this.GroupType = GroupType;
		this.handler = handler;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected SoapObject doInBackground(ChatMsgEntity... params) {
		entity = params[0];
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
		map.put("SenderID", CommonHelper.getConfigSingleIntKey(context, Config.EMPLOYEEID));
		map.put("MessageID", params[0].getMessageID());
		map.put("GroupID", GroupID);
		map.put("GroupType", GroupType);
		SoapObject result = null;
		try {
			// When the call throws, what 2 is sent from the background thread and null is
			// returned. onPostExecute then sends a second what 2 for the same entity.
			result = ChatBiz.Invoke("RepeatSendMessage", map, context);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 2;
			message.obj = entity;
			handler.sendMessage(message);
		}
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject soapObject) {
		super.onPostExecute(soapObject);
		if (soapObject == null) {
			// The Toast appears before the failure message is sent.
			Toast.makeText(context, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u89d2\u51e4\u62f7\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = 2;
			message.obj = entity;
			handler.sendMessage(message);
		} else {
			// The first property of the reply holds the JSON text with IsSuccess.
			parseXML(soapObject.getProperty(0).toString(), entity);
		}
	}

	private void parseXML(String result, ChatMsgEntity msgEntity) {
		try {
			// A missing IsSuccess key throws JSONException, which is only logged, so no failure
			// message reaches the handler.
			if (new JSONObject(result).getBoolean("IsSuccess") == false) {
				Message message = new Message();
				message.what = 2;
				message.obj = msgEntity;
				handler.sendMessage(message);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
