/*
 * Removes the current employee from a group by calling SignOutGroup on a background thread; the
 * group ID is the first execute parameter. A toast appears only for a null result. A non-null
 * reply is not inspected, so a refusal reported by the server produces no message.
 */
package jeez.pms.chat.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.ksoap2.serialization.SoapObject;

public class SignOutGroupAsyn extends AsyncTask<Integer, Void, SoapObject> {
	private Context cxt;

	public SignOutGroupAsyn(Context cxt) {
		this.cxt = cxt;
	}

	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected SoapObject doInBackground(Integer... params) {
		int groupID = params[0];

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
		map.put(Config.EMPLOYEEID, CommonHelper.getConfigSingleIntKey(cxt, Config.EMPLOYEEID));
		map.put("GroupID", groupID);

		try {
			return ChatBiz.Invoke("SignOutGroup", map, cxt); // 调用WebService
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void onPostExecute(SoapObject soapObject) {
		// Null is returned only when Invoke threw.
		if (soapObject == null) {
			Toast.makeText(cxt, "退出群组失败", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(soapObject);
	}

}
