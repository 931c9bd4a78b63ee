/*
 * Calls the WORKFLOWAFTERSELECTEDUSER service with a message ID, entity ID, bill ID, a user list
 * string and an HTRETURN string, then reports the reply to the ok or failed listeners.
 * doInBackground records a thrown exception in mFailed and mError instead of notifying.
 * onPostExecute checks mFailed first. Otherwise it parses the reply's first property as a
 * ResponseResult and sends its string form on success, or its error message on failure.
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

public class WorkFlowAfterSelectedUserAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;
	private int mMsgID;
	private int mEntityID;
	private int mBillID;
	private String mUserList;
	private String mHtReturn;
	/**
	 * Written only in the catch of doInBackground and read in onPostExecute. AsyncTask runs these
	 * two in that order, so the flag is set before it is read.
	 */
	private boolean mFailed;
	private String mError;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public WorkFlowAfterSelectedUserAsync(Context context, int msgID,int entityID,int billID,String userList,String htreturn) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mMsgID = msgID;
		mEntityID=entityID;
		mBillID=billID;
		mUserList=userList;	
		this.mHtReturn=htreturn;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The message ID goes under the generic key Value, while the entity and bill IDs have keys
		// of their own.
		map.put("Value", mMsgID);
		map.put("entityId", mEntityID);
		map.put("BillID",mBillID);
		map.put(Config.USERLIST, mUserList);
		map.put(Config.HTRETURN, mHtReturn);
		Log.i("return", mHtReturn);
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke(
					Config.WORKFLOWAFTERSELECTEDUSER, map, mContext);
		} catch (Exception e) {
			// A call failure is recorded here and null is returned; onPostExecute reports it once
			// on the UI thread.
			mFailed = true;
			mError = e.getMessage();
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		// A recorded failure fires exactly one event and skips all parsing.
		if (mFailed) {
			FailedListenerSource.notifyEvent(mError);
			return;
		}
		try {
			String temp = "";
			if (result != null) {
				temp = result.getProperty(0).toString();

			}
			// If the call returned without throwing but gave a null result or an empty first
			// property, neither listener fires.
			if (!TextUtils.isEmpty(temp)) {
				Log.i("afterselect", temp);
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
