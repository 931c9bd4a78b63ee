/*
 * Sends a folder ID and name to the UPDATEFOLDERNAME service in the background and reports the
 * parsed reply to the ok or failed listeners. doInBackground builds the request from the
 * configured database number and user ID plus those two values. onPostExecute parses the reply's
 * first property as a ResponseResult.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class UpdateFolderNameAsync extends AsyncTask<Void, Void, SoapObject> {
	/**
	 * 更新文件夹名称
	 */
	private Context mContext;
	private String mName;
	private int mFolderID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public UpdateFolderNameAsync(Context context, int folderID, String name) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mFolderID = folderID;
		mName = name;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		map.put("Value", mName);
		map.put(Config.FOLDERID, mFolderID);
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke(Config.UPDATEFOLDERNAME, map,
					mContext);
		} catch (Exception e) {
			// A call failure is reported here, on the background thread, and null is returned.
			// onPostExecute then sees an empty string and fires nothing more, so each failure
			// produces one event.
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
				try {
					ResponseResult rs = XmlHelper
							.deResponseResultSerialize(temp);
					if (rs != null && rs.isSuccess()) {
						// The success payload is the ResponseResult's string form, not the new
						// name.
						OkListenerSource.notifyEvent(rs.toString());
					} else {
						FailedListenerSource.notifyEvent(rs.getErrorMessage());
					}
				} catch (Exception ex) {
					FailedListenerSource.notifyEvent(ex.getMessage());
				}
			}
		} catch (Exception e) {
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}

}
