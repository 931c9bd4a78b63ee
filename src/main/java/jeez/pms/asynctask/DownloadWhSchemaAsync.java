/*
 * Fetches one stock count scheme by ID from the GETWHCHECKSCHEME service on an AsyncTask worker
 * thread, sending the ID with DbName and UserID. onPostExecute takes the reply's first property as
 * XML, and parsexml turns a successful, non-empty payload into a Gson JsonElement for
 * OkListenerSource. Server errors, empty payloads and parse exceptions go to FailedListenerSource
 * as text. A null reply or empty XML produces no event.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/** 获取盘点方案 */
public class DownloadWhSchemaAsync extends
		AsyncTask<Void, Void, SoapObject> {
	private Context mContext;

	public ListenerSource OkListenerSource;
	public ListenerSource FailedListenerSource;
	private int mSchemeID;//仓库方案ID
	private int mWarehouseID;//仓库ID
	private int mValue;
	private int mID;
	/**
	 * Only the ID is kept from the caller; it is the sole request value beside the configured
	 * DbName and UserID.
	 */
	public DownloadWhSchemaAsync(Context context,int ID) {
		mContext = context;
		OkListenerSource = new ListenerSource();
		FailedListenerSource = new ListenerSource();
		
		mID = ID;
	}

	@Override
	protected SoapObject doInBackground(Void... arg0) {
		SoapObject so = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("DbName", CommonHelper.getConfigSingleStringKey(mContext,"DbNumber"));
		param.put("UserID", CommonHelper.getConfigSingleIntKey(mContext,"UserID"));
		param.put("ID", mID);
		try {
			so = ServiceHelper.Invoke(Config.GETWHCHECKSCHEME, param,
					mContext);
		} catch (Exception e) {
			// Reported on the worker thread; the null return means onPostExecute then sends
			// nothing.
			FailedListenerSource.notifyEvent(e.getMessage());
		}
		return so;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		if (result != null) {
			Object obj = result.getProperty(0);
			String xml = obj.toString();
			parsexml(xml);
		}
	}

	private void parsexml(String xml) {
		if (!TextUtils.isEmpty(xml)) {
			try {
				ResponseResult dataResult = XmlHelper
						.deResponseResultSerialize(xml);
				boolean isSuccess = dataResult.isSuccess();
				if (isSuccess) {
					String value=dataResult.toString();
					// An empty payload under a success flag still counts as failure and forwards
					// the server's error message.
					if(!TextUtils.isEmpty(value)){
						JsonElement jsondt=new JsonParser().parse(value);
						OkListenerSource.notifyEvent(jsondt);
					}
					else {
						FailedListenerSource.notifyEvent(dataResult.getErrorMessage());
					}
				} else {
					FailedListenerSource.notifyEvent(dataResult.getErrorMessage());
				}
			} catch (Exception e) {
				// Deserialization and Gson parse errors both end here and report the exception
				// text.
				FailedListenerSource.notifyEvent(e.toString());
			}
		}
	}
}
