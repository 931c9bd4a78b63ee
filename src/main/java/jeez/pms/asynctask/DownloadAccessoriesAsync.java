/*
 * Downloads one attachment by its entry ID as a Base64 string and writes it to a local file
 * through CommonHelper, reporting through two public listener sources. doInBackground reports
 * failed calls itself, and onPostExecute handles the returned payload.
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

public class DownloadAccessoriesAsync extends AsyncTask<Integer, Void, SoapObject> {
	/**
	 * Holds the exception message from the call; it stays empty when nothing was thrown.
	 */
	String msg = "";
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;
	private int mAccessoryID;
	private String mFileName, mFileType;

	public DownloadAccessoriesAsync(Context applicationContext,
			int accessoryID, String fileName, String fileType) {
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		mContext = applicationContext;
		mAccessoryID = accessoryID;
		mFileName = fileName;
		mFileType = fileType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected SoapObject doInBackground(Integer... params) {
		SoapObject soapObject = null;
		try {
			HashMap<String, Object> mapData = new HashMap<String, Object>();
			mapData.put("DbName", CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
			mapData.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
			mapData.put("AccessoriesEntryID", mAccessoryID);
			SoapObject result = ServiceHelper.Invoke("DownLoadByEntryID", mapData, mContext);
			soapObject = result;
		} catch (Exception e) {
			msg = e.getMessage();
		}
		// This failure event fires on the background thread. The null result then makes
		// onPostExecute do nothing, so the failure is reported once.
		if (soapObject == null) {
			if (TextUtils.isEmpty(msg))
				FailedListenerSource.notifyEvent("下载失败");
			else
				FailedListenerSource.notifyEvent(msg);
		}
		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String str = result.getProperty(0).toString();
			// anyType{} is how an empty SOAP element prints, so it counts as no file.
			if (TextUtils.isEmpty(str) || str.equals("anyType{}"))
				FailedListenerSource.notifyEvent("下载文件失败，服务端返回空对象");
			else {
				try {
					// Success is announced before the file is written, so a later exception also
					// fires the failure listener.
					OkListenerSource.notifyEvent(null);
					// The file name given to the constructor is replaced here by DbNumber, d and
					// the ID; for example, 01d42.
					mFileName = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber") + "d"
							+ String.valueOf(mAccessoryID);
					CommonHelper.donwLoadByBase64(str, mFileName, mFileType, mContext);
				} catch (ActivityNotFoundException ane) {
					FailedListenerSource.notifyEvent("对不起，你的手机不支持该文件格式或没有安装相应的阅读器");
				} catch (Exception e) {
					FailedListenerSource.notifyEvent("下载错误，错误信息：" + e.getMessage());
				}
			}
		}
	}
}
