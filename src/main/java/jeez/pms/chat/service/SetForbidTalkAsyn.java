/*
 * Sets or clears a gag flag in a chat group by calling a web service method chosen by the caller,
 * with a JSON parameter string. execute takes the group ID first. For "SetMemberGag" it also takes
 * the target employee ID second; other method names use the stored employee ID. GroupType is read
 * from CommonUtils.Current_GroupType when the task runs. On the UI thread, an empty reply shows a
 * toast, IsSuccess sends empty message 105, and anything else sends 104 carrying the server's
 * ErrorMessage.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能: 去禁言或者禁言
 * 
 */
public class SetForbidTalkAsyn extends AsyncTask<Integer, Void, String> {
	private static final String tag = "SetForbidTalkAsyn";
	private Context cxt;
	private String methodName;
	private Handler handler;
	private boolean isForbid;

	public SetForbidTalkAsyn(Context cxt, String methodName, Handler handler, boolean isForbid) {
		this.cxt = cxt;
		this.methodName = methodName;
		this.handler = handler;
		this.isForbid = isForbid;
	}

	@Override
	protected String doInBackground(Integer... ids) {
		JSONObject param = new JSONObject();
		String reply = null;
		try {
			param.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
			param.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
			if ("SetMemberGag".equals(methodName)) {
				// This branch requires a second execute argument; without it ids[1] throws, the
				// catch below logs it and reply stays null.
				param.put(Config.EMPLOYEEID, ids[1]);
			} else {
				param.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
			}
			param.put("GroupID", ids[0]);
			param.put("GroupType", CommonUtils.Current_GroupType);
			param.put("IsGag", isForbid);

			reply = ChatBiz.CallWebService(cxt, methodName, param.toString()); // 调用WebService
			// Logs both the reply and the parameters sent, as an aid to matching responses to
			// requests.
			Log.e(tag, "valcity=" + reply + "\nparam=" + param.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (TextUtils.isEmpty(result)) {
			ToastUtil.toastShort(cxt, "网络通信失败");
		} else {
			try {
				JSONObject json = new JSONObject(result);
				// optBoolean yields false when IsSuccess is missing, so that case takes the 104
				// path; optString yields "" when ErrorMessage is missing.
				if (json.optBoolean("IsSuccess")) {
					handler.sendEmptyMessage(105);
				} else {
					handler.obtainMessage(104, json.optString("ErrorMessage")).sendToTarget();
				}
			} catch (JSONException e) {
				// A reply that is not JSON is only logged, and the handler receives nothing.
				e.printStackTrace();
			}
		}

	}
}
