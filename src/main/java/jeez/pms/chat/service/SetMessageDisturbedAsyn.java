/*
 * Sends the do-not-disturb setting for one group to the chat web service on a background thread.
 * The group ID is the first execute parameter, and the on/off value is fixed by the constructor.
 * The reply is never inspected: onPostExecute only calls super, and failures are only logged.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.ksoap2.serialization.SoapObject;

public class SetMessageDisturbedAsyn extends AsyncTask<Integer, Void, SoapObject> {
	private Context cxt;
	private static final String tag = "SetMessageDisturbedAsyn";
	private boolean isDisturb;

	public SetMessageDisturbedAsyn(Context cxt, boolean isDisturb) {
		this.cxt = cxt;
		this.isDisturb = isDisturb;
	}

	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected SoapObject doInBackground(Integer... params) {
		// Unboxing a null Integer throws NullPointerException, and calling execute() with no
		// arguments throws ArrayIndexOutOfBoundsException, before any request is built.
		int groupID = params[0];

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		map.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
		map.put("GroupID", groupID);
		// The constructor's flag is sent unchanged under the key IsNotDisturbed.
		map.put("IsNotDisturbed", isDisturb);

		try {
			return ChatBiz.Invoke("SetMessageDisturbed", map, cxt); // 调用WebService
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(SoapObject soapObject) {
		super.onPostExecute(soapObject);
	}

}
