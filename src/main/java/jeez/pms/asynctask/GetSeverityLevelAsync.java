/*
 * Fetches the severity level list from the "GetSeverityLevel" SOAP service and stores it in the
 * local database for the configured user. doInBackground sends the database number and the user
 * ID. onPostExecute reads the first property of the reply, unwraps it as a ResponseResult, parses
 * the inner text into SeverityLevels and writes the list through UndertakeBaseDataDb. Callers
 * learn the outcome through two listener sources: OkListenerSource receives true, and
 * FailedListenerSource receives a message string.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.SeverityLevels;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class GetSeverityLevelAsync extends AsyncTask<Void, Void, SoapObject> {

	private Context mContext;
	
	public GetSeverityLevelAsync(Context context) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
	}
	
	/**
	 * Both sources are created in the constructor, so callers can register listeners on them
	 * before execute().
	 */
	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;

	@Override
	protected SoapObject doInBackground(Void... params) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,
				"DbNumber"));
		hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,
				"UserID"));	
		
		SoapObject soapObject = null;
		try {
			soapObject = ServiceHelper.Invoke("GetSeverityLevel", hashMap, mContext);
		} catch (Exception e) {
			// A failed call leaves soapObject null. This notification runs on the worker thread,
			// and onPostExecute then sees null and fires nothing more.
			FailedListenerSource.notifyEvent("" + e.getMessage());
		}

		return soapObject;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		try {
			String json = "";
			if (result != null) {
				json = result.getProperty(0).toString();
			}
			// A null reply or an empty first property ends here with no event on either source.
			if (!TextUtils.isEmpty(json)) {
				Log.i("GetSeverityLevelAsync", json);
				ResponseResult responseResult = null;
				try {
					responseResult = XmlHelper.deResponseResultSerialize(json);
					if (responseResult.isSuccess()) {
						if(responseResult.toString() != null){
							json = responseResult.toString();
							SeverityLevels severityLevels = null;
							try {
								severityLevels = XmlHelper.deSeverityLevelsSerialize(json);
							} catch (Exception e) {
								e.printStackTrace();
								FailedListenerSource.notifyEvent(e.toString());
							}
							if(null!=severityLevels){
								try {
									List<SeverityLevel> severityLevelList = severityLevels.getList();
									new UndertakeBaseDataDb().addSeverityLevel(
											severityLevelList,
											CommonHelper.getConfigSingleIntKey(
													mContext, "UserID"));
									// The shared database is closed right after the insert. If
									// addSeverityLevel throws, this close is skipped and the
									// failure message is sent instead.
									DatabaseManager.getInstance().closeDatabase();
								} catch (Exception e) {
									FailedListenerSource.notifyEvent(e.toString());
									e.printStackTrace();
								}
								// This runs once the store attempt finishes, whether or not it
								// threw, so a storage failure can be followed by an Ok event
								// carrying true.
								if(OkListenerSource != null){
									OkListenerSource.notifyEvent(true);
								}
							}
						}else{
							FailedListenerSource.notifyEvent("获取问题等级出错啦");
						}
					} else {
						// An unsuccessful reply with no error text falls back to the fixed
						// message.
						if(TextUtils.isEmpty(responseResult.getErrorMessage())){
							FailedListenerSource.notifyEvent("获取问题等级出错啦");
						}else{
							FailedListenerSource.notifyEvent(responseResult.getErrorMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					FailedListenerSource.notifyEvent(e.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FailedListenerSource.notifyEvent(e.toString());
		}
	}
}
