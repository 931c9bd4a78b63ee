/*
 * Fetches one voice message from the chat web service on a background thread, then saves its audio
 * to a file and hands the message entity back to the caller's Handler. doInBackground stores the
 * first execute parameter in the entity field and calls ChatBiz.Invoke. onPostExecute runs on the
 * UI thread and reuses that same entity, so the task must be executed with at least one
 * ChatMsgEntity. A null reply sends what 4. Otherwise the reply's MessageData is Base64-decoded
 * and written to a new .aac file, the path is set on the entity, and what 3 is sent.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.common.CommonHelper;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class GetVoiceMessageFromAsync extends AsyncTask<ChatMsgEntity, Void, SoapObject> {
	private Context cxt;
	private Handler handler;
	private ChatMsgEntity entity = null;

	public GetVoiceMessageFromAsync(Context cxt, Handler handler) {
		this.cxt = cxt;
		this.handler = handler;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected SoapObject doInBackground(ChatMsgEntity... params) {
		// Kept in a field because onPostExecute needs the same object; executing with no
		// parameters throws ArrayIndexOutOfBoundsException here.
		entity = params[0];
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		map.put("MessageID", params[0].getMessageID());
		map.put("MessageType", params[0].getMessagetype());
		try {
			// Any exception from the call ends in a null return, which onPostExecute treats as a
			// network failure.
			return ChatBiz.Invoke("GetMessageFromServer", map, cxt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(SoapObject soapObject) {
		super.onPostExecute(soapObject);
		if (soapObject == null) {
			Toast.makeText(cxt, "请检查网络是否正常", Toast.LENGTH_SHORT).show();
			Message message = new Message();
			message.what = 4;
			message.obj = entity;
			handler.sendMessage(message);
		} else {
			// parseXMLToVoice returns "" when IsSuccess is false or the JSON cannot be read;
			// decoding "" gives an empty array, so an empty file is still written and what 3 is
			// still sent.
			String messagedata = parseXMLToVoice(soapObject.getProperty(0).toString());
			// The file name is the current time in milliseconds, plus ".aac".
			String mFileName = String.valueOf(System.currentTimeMillis());

			byte[] audiodata = Base64.decode(messagedata, Base64.DEFAULT);

			File dir = new File(Environment.getExternalStorageDirectory() + "/Jeez-cache/Audio/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String filepath = "";
			try {
				FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Jeez-cache/Audio/" + mFileName + ".aac");
				// Set only after the stream has opened, so if opening fails the entity receives an
				// empty path.
				filepath = Environment.getExternalStorageDirectory() + "/Jeez-cache/Audio/" + mFileName + ".aac";
				fos.write(audiodata);
			} catch (IOException e) {
				e.printStackTrace();
			}

			entity.setFilePathString(filepath);
			Message message = new Message();
			message.what = 3;
			message.obj = entity;
			handler.sendMessage(message);
		}
	}

	private String parseXMLToVoice(String result) {
		String resultStr = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getBoolean throws when IsSuccess is absent; the catch below then leaves the result
			// as "".
			if (jsonObject.getBoolean("IsSuccess")) {
				resultStr = jsonObject.getString("MessageData");
			} else {
				// Showing a Toast is allowed here because this method is only reached from
				// onPostExecute, on the UI thread.
				Toast.makeText(cxt, jsonObject.getString("ErrorMessage"), Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

}
