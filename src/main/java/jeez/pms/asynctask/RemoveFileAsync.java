/*
 * Sends a file ID and a folder ID to the remote operation named by Config.REMOVEFILE and reports
 * through an ok and a failed listener. doInBackground adds the configured DbNumber and UserID, and
 * a thrown call notifies FailedListenerSource from the background thread. onPostExecute
 * deserializes the reply's first property. On success it sends the ResponseResult's toString() to
 * OkListenerSource; otherwise it sends the error message to FailedListenerSource.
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

public class RemoveFileAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private int mFileID;
	private int mFolderID;
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	public RemoveFileAsync(Context context, int FileID,int FolderID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mFileID = FileID;
		mFolderID=FolderID;
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		// 定义变量保存服务的值
		SoapObject result = null;
		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(
				mContext, "DbNumber"));
		properties.put("UserID",
				CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		// The file ID goes under Value, while the folder ID's key comes from Config.FOLDERID.
		properties.put("Value", mFileID);
		properties.put(Config.FOLDERID, mFolderID);
		
		// 调用服务
		try {
			result = ServiceHelper.Invoke(Config.REMOVEFILE, properties,
					mContext);
		} catch (Exception e) {
			FailedListenerSource.notifyEvent(e.getMessage());
			result = null;
		}
		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult mResponseResult;
		try {
			String xml = "";
			// A null result leaves xml empty, so the parse block is skipped and no second notice
			// follows the one from doInBackground.
			if (result != null) {
				xml = result.getProperty(0).toString();
			}
			if (!TextUtils.isEmpty(xml)) {
				try {
					mResponseResult = XmlHelper
							.deResponseResultSerialize(xml);
					// A null mResponseResult reaches the else branch, where getErrorMessage throws
					// and the inner catch reports that exception's message.
					if (mResponseResult != null && mResponseResult.isSuccess()) {
						String resultString = mResponseResult.toString();
						OkListenerSource.notifyEvent(resultString);
					} else {
						FailedListenerSource.notifyEvent(mResponseResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					FailedListenerSource.notifyEvent(e.getMessage());
				}
			}
		} catch (Exception e) {
			// Outer catch for exceptions from reading the reply's first property.
			if (FailedListenerSource != null) {
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
