/*
 * Calls the WORKFLOWBEFORESELECTEDUSER service in the background with a message ID and entity ID,
 * then reports the parsed reply on the UI thread. The request also carries the configured database
 * number and user ID. It adds the workflow definition ID from Config when the check below passes.
 * onPostExecute parses the reply's first property as a ResponseResult. It sends the result's
 * string form to OkListenerSource on success, or its error message to FailedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class WorkFlowSelectedUserAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private int mMsgID;
	private int mEntityID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public WorkFlowSelectedUserAsync(Context context, int msgID,int entityID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mMsgID = msgID;
		mEntityID=entityID;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("Value", mMsgID);
		// WfWorkFlowDefID is sent only when Config.ApiVersion is at least 40800 and the ID is
		// nonzero. For example, an ApiVersion of 40700 leaves the key out entirely.
		if(Config.ApiVersion >= 40800  && Config.WfWorkFlowDefID != 0){
			map.put("WfWorkFlowDefID", Config.WfWorkFlowDefID);
		}
		map.put("entityId", mEntityID);
		Log.i("WorkFlowSelectedUser", "mMsgID = " +mMsgID + ",mEntityID = " +mEntityID);
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke(
					Config.WORKFLOWBEFORESELECTEDUSER, map, mContext);
		} catch (Exception e) {
			// Reported from the background thread. The null return then makes onPostExecute see an
			// empty string and fire nothing further.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String temp = "";
			if (result != null) {
				temp = result.getProperty(0).toString();

			}
			if (!TextUtils.isEmpty(temp)) {
				Log.i("sbefore", temp);
				try {
					ResponseResult rs = XmlHelper
							.deResponseResultSerialize(temp);
					if (rs.isSuccess()) {
						OkListenerSource.notifyEvent(rs.toString());
					} else {
						FailedListenerSource.notifyEvent(rs.getErrorMessage());
					}
				} catch (Exception ex) {
					FailedListenerSource.notifyEvent(ex.toString());
				}
			}
		} catch (Exception ex) {
			FailedListenerSource.notifyEvent(ex.toString());
		}
	}

}
