/*
 * Downloads one attachment by ID and saves it under the caller's file name and type, notifying
 * success only after the save finishes.
 */
package jeez.pms.asynctask;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;

import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadAccessoryAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	private int mAccessoryId;
	private String mFileName, mFileType;
	public ListenerSource OkListenerSource, FailedListenerSource;

	public DownloadAccessoryAsync(Context context, int accessoryId, String fileName, String fileType) {
		mContext = context;
		mAccessoryId = accessoryId;
		mFileName = fileName;
		mFileType = fileType;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}

	@Override
	protected SoapObject doInBackground(Void... params) {
		// 远程操作要放到doInBackground方法中, not in UI thread
		SoapObject soapObject = null;
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			mapData.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			mapData.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
			// The ID goes under the key AccessoryID, while DownloadAccessoriesAsync sends
			// AccessoriesEntryID to the same service method.
			mapData.put("AccessoryID", mAccessoryId);
			SoapObject result = ServiceHelper.Invoke("DownLoadByEntryID", mapData, mContext);
			soapObject = result;
		} catch (Exception e) {
			// This is reported from the background thread; null is then returned, and
			// onPostExecute stays silent.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String str = result.getProperty(0).toString();
			// Only an empty string is rejected here, and an empty payload notifies neither
			// listener.
			if (!TextUtils.isEmpty(str)) {
				try {
					CommonHelper.donwLoadByBase64(str, mFileName, mFileType, mContext);
					OkListenerSource.notifyEvent(null);
				} catch (ActivityNotFoundException ane) {
					FailedListenerSource.notifyEvent("对不起，你的手机不支持该文件格式或没有安装相应的阅读器");
				} catch (Exception e) {
					FailedListenerSource.notifyEvent("下载错误：" + e.getMessage());
				}
			}
		}
	}
}
