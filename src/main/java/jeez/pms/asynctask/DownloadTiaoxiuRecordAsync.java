/*
 * Downloads the source records for one employee and Tiaoxiu ID from the SOAP service, stores any
 * non-empty list in TiaoXiuDb, and then passes the list to listeners. doInBackground sends the
 * employee ID as Value, the Tiaoxiu ID under Config.TIAOXIUID and the begin time. onPostExecute
 * hands the first property of a non-null reply to parsexml on the UI thread.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SourceRecord;
import jeez.pms.bean.SourceRecords;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.TiaoXiuDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class DownloadTiaoxiuRecordAsync extends AsyncTask<Void, Void, SoapObject> {
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private Context mContext;
	private int mEmployeeID;
	private int mTiaoxiuID;
	private String mBeginTime;
	private static final String tag = DownloadTiaoxiuRecordAsync.class.getSimpleName();

	public DownloadTiaoxiuRecordAsync(Context context, int mEmployeeID, int tiaoxiuID, String beginTime) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		this.mEmployeeID = mEmployeeID;
		mTiaoxiuID = tiaoxiuID;
		mBeginTime = beginTime;
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject soapRpc = null;
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("DbName",CommonHelper.getConfigSingleStringKey(mContext, "DbNumber"));
		parameters.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
		parameters.put("Value", mEmployeeID);
		parameters.put(Config.TIAOXIUID, mTiaoxiuID);
		parameters.put("beginTime", mBeginTime);
		try {
			soapRpc = ServiceHelper.Invoke(Config.GETTIAOXIURECORD, parameters, mContext);
		} catch (Exception e) {
			// This failure is reported from the worker thread; the null result then makes
			// onPostExecute do nothing.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return soapRpc;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			String strResult = result.getProperty(0).toString();
			parsexml(strResult);
		}
	}

	private void parsexml(String strResult) {
		if (!TextUtils.isEmpty(strResult)) {
			Log.i(tag, strResult);
			try {
				ResponseResult responseResult = XmlHelper.deResponseResultSerialize(strResult);
				if (responseResult.isSuccess()) {
					// This local tag shadows the static log tag for the rest of the branch.
					String tag = responseResult.toString();
					// If the response string is empty, neither listener is notified.
					if (!TextUtils.isEmpty(tag)) {
						SourceRecords sourceRecords = XmlHelper.deSourceRecordsSerialize(tag);
						if(sourceRecords != null){
						
							List<SourceRecord> list = sourceRecords.getSourceRecords();
							// Records are written before Ok listeners run, so a listener reading
							// TiaoXiuDb sees them; an empty or null list skips the insert but is
							// still passed on.
							if(list != null && list.size() > 0)
								new TiaoXiuDb(mContext).insertSource(list);
							OkListenerSource.notifyEvent(list);
						}else{
							OkListenerSource.notifyEvent(null);
						}
						
					}
				}else{
					FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
				}
			} catch (Exception e) {
				// Any exception, including one from the insert, goes to Failed listeners as
				// e.toString().
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
